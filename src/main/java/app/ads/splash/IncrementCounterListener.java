/*
 * Plus button for secondCount, paired with DecrementCounterListener: raises it by one up to 10 and
 * shows the result in secondCountText on every click.
 */
package app.ads.splash;

import android.view.View;

import com.welnora.editor.SplasAds.LoadingSourceActivity;

public final class IncrementCounterListener implements View.OnClickListener {
    public final LoadingSourceActivity activity;

    public IncrementCounterListener(LoadingSourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // An equality test: 10 stays 10 and 9 becomes 10, so the 0 to 10 range holds only while
        // the count starts inside it.
        if (activity.secondCount == 10) {
            activity.secondCountText.setText(String.valueOf(activity.secondCount));
        } else {
            ++activity.secondCount;
            activity.secondCountText.setText(String.valueOf(activity.secondCount));
        }
    }
}
