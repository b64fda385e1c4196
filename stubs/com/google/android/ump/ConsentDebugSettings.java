/* Stand-in for the User Messaging Platform (not served here): only the members this app calls. The info update succeeds, ads may then be requested, privacy options are required, forms close without error. */
package com.google.android.ump;

import android.content.Context;

public class ConsentDebugSettings {
    public static class Builder {
        public Builder(Context context) {}

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings();
        }
    }
}
