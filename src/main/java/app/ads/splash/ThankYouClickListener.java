/*
 * Click handler holding FirstPageMainActivity and a dialog; it leaves the current screen for the
 * thank-you activity.
 */
package app.ads.splash;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.welnora.editor.SplasAds.AppThankYouActivity;
import com.welnora.editor.SplasAds.FirstPageMainActivity;

/**
 * Closes the dialog first, then starts AppThankYouActivity with an intent built from the
 * application context.
 */
public final class ThankYouClickListener implements View.OnClickListener {
    public final FirstPageMainActivity activity;
    public final Dialog dialog;

    public ThankYouClickListener(FirstPageMainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
        Intent intent = new Intent(activity.getApplicationContext(), AppThankYouActivity.class);
        // NEW_TASK together with CLEAR_TASK finishes the activities of the existing task and
        // starts AppThankYouActivity as the root of a new task, so Back does not return to
        // FirstPageMainActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }
}
