/*
 * Click handler that only dismisses its dialog; CategoryDialogListener sets it on the hide button
 * so the delete prompt closes without deleting.
 */
package app.ads.splash;

import android.app.Dialog;
import android.view.View;

public final class DismissDialogListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissDialogListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
