/*
 * Raises the activity's firstCount by one on each click and shows it in firstCountText, capped at
 * 10.
 */
package app.ads.splash;

import android.view.View;

import com.welnora.editor.SplasAds.LoadingSourceActivity;

public final class IncrementClickListener implements View.OnClickListener {
    public final LoadingSourceActivity activity;

    public IncrementClickListener(LoadingSourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // At 10 only the text is refreshed: from 9, one click shows 10, and the next click still
        // shows 10.
        if (this.activity.firstCount == 10) {
            this.activity.firstCountText.setText(String.valueOf(this.activity.firstCount));
        } else {
            ++this.activity.firstCount;
            this.activity.firstCountText.setText(String.valueOf(this.activity.firstCount));
        }
    }
}
