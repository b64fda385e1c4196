/*
 * Ads initialization callback whose type chooses which activity's DEFAULT_VALUE is read: 0 reads
 * FirstPageMainActivity's, any other value reads SettingsActivity's.
 */
package app.ads.splash;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.welnora.editor.SplasAds.FirstPageMainActivity;
import com.welnora.editor.activities.SettingsActivity;

public final class InitCompleteListener implements OnInitializationCompleteListener {
    public final int type;

    public InitCompleteListener(int type) {
        this.type = type;
    }

    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
        // Either value goes into a local that nothing else reads, and initializationStatus is not
        // looked at.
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
