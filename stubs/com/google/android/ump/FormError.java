/* Stand-in for the User Messaging Platform (not served here): only the members this app calls. The info update succeeds, ads may then be requested, privacy options are required, forms close without error. */
package com.google.android.ump;

public class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
