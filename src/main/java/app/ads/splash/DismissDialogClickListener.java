/*
 * Closes the dialog held by the activity's includedView on each click, reading that chain at click
 * time, so includedView and its dialog must be set by then.
 */
package app.ads.splash;

import android.view.View;

import com.welnora.editor.SplasAds.LoadingSourceActivity;

public final class DismissDialogClickListener implements View.OnClickListener {
    public final LoadingSourceActivity activity;

    public DismissDialogClickListener(LoadingSourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.includedView.dialog.dismiss();
    }
}
