/*
 * Lowers the activity's firstCount by one on each click and shows the new value in firstCountText,
 * stopping at 0.
 */
package app.ads.splash;

import android.view.View;

import com.welnora.editor.SplasAds.LoadingSourceActivity;

public final class DecrementClickListener implements View.OnClickListener {
    public final LoadingSourceActivity activity;

    public DecrementClickListener(LoadingSourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // At 0 the count stays put but the text is still refreshed, so repeated clicks never take
        // it below 0.
        if (this.activity.firstCount == 0) {
            this.activity.firstCountText.setText(String.valueOf(this.activity.firstCount));
        } else {
            --this.activity.firstCount;
            this.activity.firstCountText.setText(String.valueOf(this.activity.firstCount));
        }
    }
}
