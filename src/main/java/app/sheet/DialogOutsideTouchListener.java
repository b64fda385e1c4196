/*
 * Cancels the dialog on click, but only while dialog.j is true and the dialog is showing. The
 * theme's windowCloseOnTouchOutside is read once, on the first such click, and kept in k, with l
 * marking that it has been read; later clicks use the kept value.
 */
package app.sheet;

import android.content.res.TypedArray;
import android.view.View;

public final class DialogOutsideTouchListener implements View.OnClickListener {
    public final com.google.android.material.bottomsheet.b_2 dialog;

    public DialogOutsideTouchListener(com.google.android.material.bottomsheet.b_2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (this.dialog.j && this.dialog.isShowing()) {
            if (!this.dialog.l) {
                TypedArray attributes = this.dialog.getContext()
                        .obtainStyledAttributes(new int[]{android.R.attr.windowCloseOnTouchOutside});
                // If the theme doesn't define the attribute, the default of true applies and the
                // click cancels.
                this.dialog.k = attributes.getBoolean(0, true);
                // The TypedArray must be recycled once its single value is read.
                attributes.recycle();
                this.dialog.l = true;
            }
            if (this.dialog.k) {
                this.dialog.cancel();
            }
        }
    }
}
