/*
 * Click handler with two roles chosen by actionType. For 0, it shares a plain-text crash report
 * built from app details, the report text and the user's steps, then closes the crash screen. For
 * any other value, it shows a two-button dialog on the image viewer. activity, data and view are
 * cast to the types the chosen branch needs, so a mismatched set throws ClassCastException on
 * click.
 */
package app.ui.listeners;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import com.welnora.editor.activities.ImageViewActivity;
import com.google.android.material.textview.MaterialTextView;

import in.sunilpaulmathew.crashreporter.Activities.CrashReporterActivity;

import java.util.Objects;

import ui.ImageDialogListener;

public final class ShareReportClickListener implements View.OnClickListener {
    public final AppCompatActivity activity;
    public final Object data;
    public final int actionType;
    public final View view;

    public ShareReportClickListener(AppCompatActivity activity, Object data, View view, int actionType) {
        this.actionType = actionType;
        this.activity = activity;
        this.data = data;
        this.view = view;
    }

    // Reads the package info of the installed APK; null if it can't be read
    private static PackageInfo getArchiveInfo(CrashReporterActivity cra) {
        // The archive info is parsed from the APK file at applicationInfo.sourceDir with no extra
        // flags.
        try {
            PackageManager packageManager = cra.getPackageManager();
            ApplicationInfo applicationInfo = p2.a_2.e(cra);
            // A null ApplicationInfo throws here, and the catch below turns that, like any other
            // failure, into a null result.
            Objects.requireNonNull(applicationInfo);
            return packageManager.getPackageArchiveInfo(applicationInfo.sourceDir, 0);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (this.actionType) {
            case 0:
                CrashReporterActivity cra = (CrashReporterActivity) this.activity;
                AppCompatEditText et = (AppCompatEditText) this.data;
                MaterialTextView tv = (MaterialTextView) this.view;
                String edittext;
                // Text made only of whitespace counts as empty: "   " gives "", while " fix " is
                // kept untrimmed.
                if (et.getText() != null && !et.getText().toString().trim().isEmpty()) {
                    edittext = et.getText().toString();
                } else {
                    edittext = "";
                }
                Intent mailIntent = new Intent();
                mailIntent.setAction(Intent.ACTION_SEND);
                mailIntent.putExtra(Intent.EXTRA_SUBJECT, cra.getString(2131951740) +
                        "/" + cra.getPackageManager().getApplicationLabel(p2.a_2.e(cra)));
                // When getArchiveInfo returns null, string concatenation writes the literal word
                // null, so the line reads "App Version: null".
                mailIntent.putExtra(Intent.EXTRA_TEXT, "App Name: " + cra.getPackageManager()
                        .getApplicationLabel(p2.a_2.e(cra)) + "\n" + "Package Name: " + cra.getPackageName() +
                        "\n" + "App Version: " + (getArchiveInfo(cra) == null ? null
                        : Objects.requireNonNull(getArchiveInfo(cra)).versionName) + "\n" + "SDK Version: " +
                        Build.VERSION.SDK_INT + "\n\n" + "Crash Report\n\n" + tv.getText() + "\n\nSteps to reproduce the issue: " +
                        edittext);
                mailIntent.setType("text/plain");
                // The send intent is wrapped in a chooser so the user picks the target app. The
                // crash screen is finished right after the chooser is launched.
                cra.startActivity(Intent.createChooser(mailIntent, "Share"));
                cra.finish();
                break;
            default:
                ImageViewActivity vImage = (ImageViewActivity) this.activity;
                T2.b_2 dialogBuilder = new T2.b_2(vImage);
                dialogBuilder.c(2131951789);
                // DismissClickListener with 1 does nothing of its own, so this button only does
                // the dialog's own button handling.
                dialogBuilder.e(vImage.getString(2131951706), new DismissClickListener(1));
                // view here is the field given at construction, not the clicked v; it is cast to
                // AppCompatImageView, and data must be a String.
                dialogBuilder.g(vImage.getString(2131951778), new ImageDialogListener(0,
                        vImage, ((AppCompatImageView) view), (String) data));
                dialogBuilder.b();
                break;
        }
    }
}
