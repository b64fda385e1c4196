/*
 * Dialog button listener whose onClick does nothing in either branch. actionType is stored but
 * changes no behavior, even though callers in this code pass 0 or 1.
 */
package app.ui.listeners;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {

    public final int actionType;

    public DismissClickListener(int actionType) {
        this.actionType = actionType;
    }

    // The button only closes the dialog
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        switch (this.actionType) {
            case 0:
                break;
            default:
                break;
        }
    }
}
