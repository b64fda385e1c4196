/*
 * Minus button for the activity's thirdCount: lowers it by one but not below zero, and rewrites
 * thirdCountText with the result on every click.
 */
package app.ads.splash;

import android.view.View;

import com.welnora.editor.SplasAds.LoadingSourceActivity;

public final class DecrementSecondsListener implements View.OnClickListener {
    public final LoadingSourceActivity activity;

    public DecrementSecondsListener(LoadingSourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // At zero the text is rewritten unchanged, so 0 stays 0; from 5 a click gives 4.
        if (activity.thirdCount == 0) {
            activity.thirdCountText.setText(String.valueOf(activity.thirdCount));
        } else {
            --activity.thirdCount;
            activity.thirdCountText.setText(String.valueOf(activity.thirdCount));
        }
    }
}
