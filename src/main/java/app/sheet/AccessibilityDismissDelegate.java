/*
 * Adds an accessibility dismiss action to the dialog held in dialog and carries it out. d fills
 * the node through a's onInitializeAccessibilityNodeInfo, then marks it dismissable with
 * ACTION_DISMISS only while dialog.j is true. g cancels the dialog for that action under the same
 * check, so the advertised action and its handling stay in step.
 */
package app.sheet;

import S.k_2;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

public final class AccessibilityDismissDelegate extends R.a_2 {
    public final com.google.android.material.bottomsheet.b_2 dialog;

    public AccessibilityDismissDelegate(com.google.android.material.bottomsheet.b_2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void d(View view, k_2 nodeInfo) {
        AccessibilityNodeInfo info = nodeInfo.a;
        this.a.onInitializeAccessibilityNodeInfo(view, info);
        if (this.dialog.j) {
            nodeInfo.a(AccessibilityNodeInfo.ACTION_DISMISS);
            info.setDismissable(true);
        } else {
            info.setDismissable(false);
        }
    }

    @Override
    public boolean g(View view, int action, Bundle bundle) {
        if (action == AccessibilityNodeInfo.ACTION_DISMISS && this.dialog.j) {
            this.dialog.cancel();
            return true;
        }
        // Any other action, and a dismiss request while j is false, goes to the superclass and its
        // result is returned.
        return super.g(view, action, bundle);
    }
}
