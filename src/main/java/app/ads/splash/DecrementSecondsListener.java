package app.ads.splash;

import android.view.View;

import com.welnora.editor.SplasAds.LoadingSourceActivity;

/**
 * Lowers thirdCount by one, with 0 as the floor.
 */
public final class DecrementSecondsListener implements View.OnClickListener {
    public final LoadingSourceActivity activity;

    public DecrementSecondsListener(LoadingSourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        LoadingSourceActivity activity = this.activity;
        int i = activity.thirdCount;
        // Only exactly 0 stops: 1 goes to 0 and then stays 0, but a value below 0 keeps falling.
        if (i == 0) {
            activity.thirdCountText.setText(String.valueOf(i));
        } else {
            int i2 = i - 1;
            activity.thirdCount = i2;
            activity.thirdCountText.setText(String.valueOf(i2));
        }
    }
}
