/*
 * Click handler whose only action is dismissing the dialog passed to its constructor, from
 * whatever view it is set on.
 */
package app.ads.splash;

import android.app.Dialog;
import android.view.View;

public final class CloseDialogListener implements View.OnClickListener {
    public final Dialog dialog;

    public CloseDialogListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
