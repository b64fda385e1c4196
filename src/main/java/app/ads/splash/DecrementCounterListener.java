/*
 * Minus button for the activity's secondCount: lowers it by one but not below zero, and rewrites
 * secondCountText with the result on every click.
 */
package app.ads.splash;

import android.view.View;

import com.welnora.editor.SplasAds.LoadingSourceActivity;

public final class DecrementCounterListener implements View.OnClickListener {
    public final LoadingSourceActivity activity;

    public DecrementCounterListener(LoadingSourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // At zero the text is rewritten unchanged, so 0 stays 0; from 3 a click gives 2.
        if (activity.secondCount == 0) {
            activity.secondCountText.setText(String.valueOf(activity.secondCount));
        } else {
            --activity.secondCount;
            activity.secondCountText.setText(String.valueOf(activity.secondCount));
        }
    }
}
