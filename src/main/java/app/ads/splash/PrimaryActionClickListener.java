/*
 * Shows the activity's includedView on each click, reading the field at click time, so it must be
 * set before the first click.
 */
package app.ads.splash;

import android.view.View;

import com.welnora.editor.SplasAds.LoadingSourceActivity;

public final class PrimaryActionClickListener implements View.OnClickListener {

    public final LoadingSourceActivity activity;

    public PrimaryActionClickListener(LoadingSourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.includedView.show();
    }
}
