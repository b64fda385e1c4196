/*
 * Exports one file behind a non-cancelable progress dialog: onPreExecute shows the dialog with the
 * archive message, doInBackground hands the file to ApkFileUtils.exportFile under its own name,
 * and onPostExecute dismisses the dialog.
 */
package app.tasks;

import android.app.ProgressDialog;
import android.content.Context;

import com.welnora.editor.R;

import executor.BackgroundTask;

import java.io.File;

import utils.ApkFileUtils;

public final class ZipTask extends BackgroundTask {
    public final File file;
    public final Context context;
    public ProgressDialog dialog;

    public ZipTask(File file, Context context) {
        this.file = file;
        this.context = context;
    }

    @Override
    public final void doInBackground() {
        File file = this.file;
        // No archive is built in this class; the file is passed on as it is, keeping its current
        // name.
        ApkFileUtils.exportFile(file, file.getName(), this.context);
    }

    @Override
    public final void onPostExecute() {
        // An IllegalArgumentException from dismissing a dialog whose window is already gone is
        // ignored, so finishing the task after its screen closed does not crash.
        try {
            this.dialog.dismiss();
        } catch (IllegalArgumentException ignored) {
        }
    }

    @Override
    public final void onPreExecute() {
        this.dialog = new ProgressDialog(context);
        this.dialog.setMessage(context.getString(R.string.make_new_apk_archive_message));
        this.dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.dialog.setIcon(R.mipmap.ic_launcher);
        this.dialog.setTitle(R.string.app_name);
        this.dialog.setIndeterminate(true);
        this.dialog.setCancelable(false);
        this.dialog.show();
    }
}
