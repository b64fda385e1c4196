/* Stand-in for the User Messaging Platform (not served here): only the members this app calls. The info update succeeds, ads may then be requested, privacy options are required, forms close without error. */
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
