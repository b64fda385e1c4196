/*
 * A single click listener that serves several screens. actionType picks the branch at click time,
 * and target is cast to the type that branch needs, so a mismatched pair throws ClassCastException
 * on click. Case 0 shows a dialog built from an inflated layout. Cases 1 and 2 forward the click
 * to static methods of q_2 and r1_2. Case 3 either cancels the APK tasks or leaves that screen,
 * and any other value calls the search fragment's P.
 */
package app.ui.listeners;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertController;

import com.welnora.editor.activities.APKTasksActivity;
import com.applovin.impl.q_2;
import com.applovin.impl.r1_2;
import com.google.android.material.textview.MaterialTextView;

import fragments.SearchFragment;

import in.sunilpaulmathew.crashreporter.Activities.CrashReporterActivity;

import utils.AppState;

public final class DialogActionClickListener implements View.OnClickListener {
    public final int actionType;
    public final Object target;

    public DialogActionClickListener(int actionType, Object target) {
        this.actionType = actionType;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (this.actionType) {
            case 0:
                // The target must be a CrashReporterActivity; it is used as the Context for
                // inflating the layout and reading strings.
                Context cra = (CrashReporterActivity) this.target;
                // The layout is inflated with a null parent, so the root's XML layout params are
                // not applied; the lint suppression covers that.
                @SuppressLint("InflateParams") View siteDialogView = LayoutInflater.from(cra).inflate(2131558510, null);
                MaterialTextView title = siteDialogView.findViewById(2131361911);
                MaterialTextView url = siteDialogView.findViewById(2131362612);
                title.setText(cra.getString(2131951916));
                url.setText(cra.getString(2131952205, "https://crashreporter.example/"));
                // Tapping the URL text opens the same site address through NavigationClickListener
                // case 0.
                url.setOnClickListener(new NavigationClickListener(0, cra));
                T2.b_2 dialogBuilder = new T2.b_2(cra);
                AlertController.b_2 params = dialogBuilder.a;
                params.c = 2131231093;
                params.s = siteDialogView;
                params.n = false;
                // DismissClickListener does nothing of its own, so pressing this button does only
                // the dialog's own button handling.
                dialogBuilder.g(cra.getString(2131951706), new DismissClickListener(0));
                dialogBuilder.b();
                break;
            case 1:
                q_2 itemOwner = (q_2) this.target;
                q_2.b(itemOwner, view);
                break;
            case 2:
                r1_2 rowOwner = (r1_2) this.target;
                r1_2.e(rowOwner, view);
                break;
            case 3:
                APKTasksActivity apkTasksActivity = (APKTasksActivity) this.target;
                // While tasks still run, a click sets the shared AppState.cancelled flag, turns
                // the status text red and hides the cancel button so it can't be pressed twice.
                // Once AppState.finished is set, the same button acts as back.
                if (!AppState.finished) {
                    AppState.cancelled = true;
                    apkTasksActivity.statusText.setText(apkTasksActivity.getString(2131951707));
                    apkTasksActivity.statusText.setTextColor(Color.RED);
                    apkTasksActivity.cancelButton.setVisibility(View.GONE);
                } else {
                    apkTasksActivity.onBackPressed();
                }
                break;
            default:
                // Every actionType other than 0 to 3 lands here, so the target must then be a
                // SearchFragment.
                SearchFragment fragment = (SearchFragment) this.target;
                fragment.P();
                break;
        }
    }
}
