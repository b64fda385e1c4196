/* Stand-in for the User Messaging Platform (not served here): only the members this app calls. The info update succeeds, ads may then be requested, privacy options are required, forms close without error. */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.StubMain;

public final class UserMessagingPlatform {
    private static ConsentInformation consentInformation;

    private UserMessagingPlatform() {}

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null) consentInformation = new ConsentInformation();
        return consentInformation;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        StubMain.post(() -> listener.onConsentFormDismissed(null));
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        StubMain.post(() -> listener.onConsentFormDismissed(null));
    }
}
