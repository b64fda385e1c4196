/* Stand-in for the AppLovin SDK (not served here): only the members this app calls. Initialisation completes. */
package com.applovin.sdk;

import android.content.Context;
import com.google.android.gms.ads.StubMain;

/**
 * Calls back from initializeSdk with an empty configuration, skipping the real SDK's setup work.
 */
public final class AppLovinSdk {
    private static AppLovinSdk instance;
    private String mediationProvider;

    private AppLovinSdk() {}

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk();
        return instance;
    }

    public void setMediationProvider(String provider) {
        mediationProvider = provider;
    }

    public void initializeSdk(SdkInitializationListener listener) {
        StubMain.post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration()));
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
