/*
 * Plus button for thirdCount, paired with DecrementSecondsListener: raises it by one up to 10 and
 * shows the result in thirdCountText on every click.
 */
package app.ads.splash;

import android.view.View;

import com.welnora.editor.SplasAds.LoadingSourceActivity;

public final class IncrementSecondsListener implements View.OnClickListener {
    public final LoadingSourceActivity activity;

    public IncrementSecondsListener(LoadingSourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // An equality test: 10 stays 10 and 9 becomes 10, so the 0 to 10 range holds only while
        // the count starts inside it.
        if (activity.thirdCount == 10) {
            activity.thirdCountText.setText(String.valueOf(activity.thirdCount));
        } else {
            ++activity.thirdCount;
            activity.thirdCountText.setText(String.valueOf(activity.thirdCount));
        }
    }
}
