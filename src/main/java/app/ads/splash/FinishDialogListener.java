/*
 * Click handler that only dismisses the stored dialog; it starts or finishes nothing else.
 */
package app.ads.splash;

import android.app.Dialog;
import android.view.View;

public final class FinishDialogListener implements View.OnClickListener {
    public final Dialog dialog;

    public FinishDialogListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
