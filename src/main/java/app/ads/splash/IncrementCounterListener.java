package app.ads.splash;

import android.view.View;

import com.welnora.editor.SplasAds.LoadingSourceActivity;

/**
 * Raises secondCount by one, with 10 as the cap.
 */
public final class IncrementCounterListener implements View.OnClickListener {
    public final LoadingSourceActivity activity;

    public IncrementCounterListener(LoadingSourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        LoadingSourceActivity activity = this.activity;
        int i = activity.secondCount;
        // Only exactly 10 stops: 9 goes to 10 and then stays 10, but a value above 10 set
        // elsewhere still rises, for example from 11 to 12.
        if (i == 10) {
            activity.secondCountText.setText(String.valueOf(i));
        } else {
            int i2 = i + 1;
            activity.secondCount = i2;
            activity.secondCountText.setText(String.valueOf(i2));
        }
    }
}
