/*
 * Ads initialization callback that only reads SplashActivity.DEFAULT_VALUE into a local nothing
 * else reads; initializationStatus itself is not looked at.
 */
package app.ads.splash;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.welnora.editor.SplasAds.SplashActivity;

public final class SplashInitListener implements OnInitializationCompleteListener {
    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
        int splashValue = SplashActivity.DEFAULT_VALUE;
    }
}
