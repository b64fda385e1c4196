package app.ads.splash;

import adinit.InitializationCallback;
import adinit.InitializationResult;
import com.welnora.editor.SplasAds.FirstPageMainActivity;
import com.welnora.editor.activities.SettingsActivity;

/**
 * Init completion callback shared by two screens; type 0 selects the FirstPageMainActivity branch,
 * and any other value selects the SettingsActivity branch.
 */
public final class InitCompleteListener implements InitializationCallback {
    public final int type;

    public InitCompleteListener(int type) {
        this.type = type;
    }

    @Override
    public final void onInitializationComplete(InitializationResult initializationStatus) {
        // Each branch only reads a static field of its activity class.
        switch (this.type) {
            case 0:
                int defaultValue = FirstPageMainActivity.DEFAULT_VALUE;
                break;
            default:
                int settingsValue = SettingsActivity.DEFAULT_VALUE;
                break;
        }
    }
}
