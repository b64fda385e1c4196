/*
 * Calls show() on the activity's includedView for each click, the same action as the primary and
 * secondary listeners, so includedView must be set first.
 */
package app.ads.splash;

import android.view.View;

import com.welnora.editor.SplasAds.LoadingSourceActivity;

public final class TertiaryActionClickListener implements View.OnClickListener {

    public final LoadingSourceActivity activity;

    public TertiaryActionClickListener(LoadingSourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.includedView.show();
    }
}
