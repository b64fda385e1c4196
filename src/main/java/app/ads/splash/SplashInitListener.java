package app.ads.splash;

import adinit.InitializationCallback;
import adinit.InitializationResult;
import com.welnora.editor.SplasAds.SplashActivity;

/**
 * Init completion callback for SplashActivity; it only reads a static field.
 */
public final class SplashInitListener implements InitializationCallback {
    @Override
    public final void onInitializationComplete(InitializationResult initializationStatus) {
        int splashValue = SplashActivity.DEFAULT_VALUE;
    }
}
