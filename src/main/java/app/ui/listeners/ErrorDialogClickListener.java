/*
 * Click handler whose actionType chooses between closing the crash-report screen (0) and, for any
 * other value, showing the errors collected in AppState.taskErrors in a dialog on the APK tasks
 * screen. The activity passed in must match the branch, or the cast throws.
 */
package app.ui.listeners;

import android.view.View;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AppCompatActivity;

import com.welnora.editor.activities.APKTasksActivity;

import in.sunilpaulmathew.crashreporter.Activities.CrashReporterActivity;

import java.util.ArrayList;

import ui.ActivityDialogListener;

import utils.AppState;

public final class ErrorDialogClickListener implements View.OnClickListener {

    public final int actionType;
    public final AppCompatActivity activity;

    public ErrorDialogClickListener(AppCompatActivity activity, int actionType) {
        this.actionType = actionType;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (this.actionType) {
            case 0:
                CrashReporterActivity cra = (CrashReporterActivity) this.activity;
                cra.finish();
                break;
            default:
                APKTasksActivity apkTasksActivity = (APKTasksActivity) this.activity;
                StringBuilder value = new StringBuilder();
                // The unchecked cast needs taskErrors to be an ArrayList of String. Every entry
                // gets a trailing newline, so "a" and "b" become a, newline, b, newline, and an
                // empty list gives an empty string.
                for (String str : (ArrayList<String>) AppState.taskErrors) value.append(str).append("\n");
                T2.b_2 dialogBuilder = new T2.b_2(apkTasksActivity);
                AlertController.b_2 params = dialogBuilder.a;
                params.c = 2131755009;
                dialogBuilder.h(2131951659);
                // The joined errors go in as the format argument of the message string.
                params.g = apkTasksActivity.getString(2131951798, value.toString());
                params.n = false;
                // The dialog's button is handled by ActivityDialogListener with action 0, bound to
                // this activity.
                dialogBuilder.f(2131951706, new ActivityDialogListener(0, apkTasksActivity));
                dialogBuilder.b();
                break;
        }
    }
}
