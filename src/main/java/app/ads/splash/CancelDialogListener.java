/*
 * Click handler that only dismisses the dialog it was given; EditCategoryListener sets it on the
 * rename dialog's cancel button.
 */
package app.ads.splash;

import android.app.Dialog;
import android.view.View;

public final class CancelDialogListener implements View.OnClickListener {
    public final Dialog dialog;

    public CancelDialogListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
