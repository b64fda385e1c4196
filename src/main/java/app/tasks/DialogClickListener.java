/*
 * Dialog button handler whose behaviour is chosen by an action code fixed at construction, with
 * the target cast to the type that code expects.
 */
package app.tasks;

import android.content.DialogInterface;

import com.applovin.impl.c2_2;

import utils.Common;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final Object target;

    public DialogClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.action) {
            case 0:
                ActivityTask task = (ActivityTask) this.target;
                task.getClass();
                // Action 0 raises the shared refresh flag before any exit, so it is set whether or
                // not the activity closes; the activity finishes only when exitOnDone is set.
                Common.refreshNeeded = true;
                if (task.exitOnDone) {
                    task.activity.finish();
                    return;
                }
                return;
            default:
                // Any other action code passes the target, dialog and button index straight on to
                // c2_2.a.
                c2_2.a((c2_2) this.target, dialogInterface, which);
                return;
        }
    }
}
