/*
 * Click handler that only calls dismiss on its stored dialog, closing it from whatever view it is
 * set on.
 */
package app.ads.splash;

import android.app.Dialog;
import android.view.View;

public final class HideDialogListener implements View.OnClickListener {
    public final Dialog dialog;

    public HideDialogListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
