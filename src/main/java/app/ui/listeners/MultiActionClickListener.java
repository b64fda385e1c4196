/*
 * A shared click listener in which actionType picks the branch and target is cast to the type that
 * branch needs. Case 0 closes the crash-report screen and case 1 forwards the click to u2_2.c.
 * Case 2 moves on from the APK picker, and case 3 calls the action fragment's Q. Any other value
 * shows or hides the search field kept in AppState.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.zenvovel.ads.u2_2;

import fragments.ActionFragment;
import fragments.SearchFragment;

import in.sunilpaulmathew.crashreporter.Activities.CrashReporterActivity;

import ui.ApkPickerActivity;
import ui.ApkViewerActivity;

import utils.ApkUtils;
import utils.AppState;
import utils.Installer;
import utils.KeyboardUtils;

public final class MultiActionClickListener implements View.OnClickListener {

    public final int actionType;
    public final Object target;

    public MultiActionClickListener(int actionType, Object target) {
        this.actionType = actionType;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (this.actionType) {
            case 0:
                CrashReporterActivity cra = (CrashReporterActivity) this.target;
                cra.finish();
                break;
            case 1:
                u2_2 owner = (u2_2) this.target;
                u2_2.c(owner, view);
                break;
            case 2:
                ApkPickerActivity pickerActivity = (ApkPickerActivity) this.target;
                // With no APK found, a message is shown on the activity's content view through
                // R3.b_2, and the picker stays open.
                if (ApkUtils.findApk(pickerActivity) != null) {
                    // Two or more paths go to installMultiple. Otherwise get(0) is read, so the
                    // else branch needs at least one entry in AppState.apkPaths.
                    if (AppState.apkPaths.size() > 1) {
                        Installer.installMultiple(true, pickerActivity);
                    } else {
                        pickerActivity.startActivity(new Intent(pickerActivity, ApkViewerActivity.class).putExtra("apkFilePath", (String) AppState.apkPaths.get(0)));
                        // The picker is finished after the viewer starts, so going back from the
                        // viewer doesn't return to it.
                        pickerActivity.finish();
                    }
                } else {
                    R3.b_2.i(pickerActivity.findViewById(android.R.id.content), pickerActivity.getString(2131951823)).g();
                }
                break;
            case 3:
                ActionFragment actionFragment = (ActionFragment) this.target;
                actionFragment.Q();
                break;
            default: {
                SearchFragment fragment = (SearchFragment) this.target;
                // A visible search field means the click closes the search: the field is hidden
                // and cleared, the header comes back, and toggle runs with 0.
                if (AppState.searchField.getVisibility() == View.VISIBLE) {
                    AppState.searchField.setVisibility(View.GONE);
                    AppState.headerView.setVisibility(View.VISIBLE);
                    if (AppState.searchField != null) AppState.searchField.setText(null);
                    KeyboardUtils.toggle(0, AppState.searchField, fragment.G());
                } else {
                    AppState.searchField.setVisibility(View.VISIBLE);
                    // Opening the search focuses the field before toggle runs with 1, so the
                    // keyboard call is made with the field focused.
                    AppState.searchField.requestFocus();
                    AppState.headerView.setVisibility(View.GONE);
                    KeyboardUtils.toggle(1, AppState.searchField, fragment.G());
                }
                break;
            }
        }
    }
}
