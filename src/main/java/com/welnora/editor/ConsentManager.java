/*
 * Wraps the User Messaging Platform consent state in one lazily created shared instance.
 * requestConsentUpdate refreshes the consent information and, when that succeeds, lets the
 * platform show the consent form if one is required. The caller's callback runs after the form
 * step and also when the refresh fails, so callers can check canRequestAds in one place.
 * isPrivacyOptionsRequired reports whether a privacy options entry point is required.
 */
package com.welnora.editor;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public final class ConsentManager {

    public final ConsentInformation consentInformation;

    public interface ConsentCallback {
        void onFormDismissed(FormError formError);
    }

    public static ConsentManager instance;

    public ConsentManager(Context context) {
        consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    /**
     * The first call creates the instance from the given context. Later calls return that same
     * instance and ignore their argument, which is why callers pass the application context.
     */
    public static ConsentManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentManager(context);
        }
        return instance;
    }

    public final void requestConsentUpdate(AppCompatActivity activity, ConsentCallback callback) {
        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(activity)
                .addTestDeviceHashedId("ABCDEF012345")
                .build();

        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setConsentDebugSettings(debugSettings)
                .build();

        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, callback::onFormDismissed),
                callback::onFormDismissed
        );
    }

    public final boolean isPrivacyOptionsRequired() {
        return consentInformation.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

}
