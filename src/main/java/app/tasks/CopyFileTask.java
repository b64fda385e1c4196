/*
 * Copies one file into the export path under a given name behind a progress dialog: onPreExecute
 * shows the dialog and removes any file already at the target, doInBackground copies with
 * FileUtils.copyTo, and onPostExecute dismisses the dialog.
 */
package app.tasks;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;

import com.welnora.editor.R;

import executor.BackgroundTask;

import files.FileUtils;

import java.io.File;

import utils.StoragePaths;

public final class CopyFileTask extends BackgroundTask {
    public final File sourceFile;
    public final String fileName;
    public final Context context;
    public ProgressDialog dialog;

    /**
     * toFileName is only a name inside StoragePaths.getExportPath, not a full path, so "app.apk"
     * ends up at <export path>/app.apk.
     */
    public CopyFileTask(File fromFile, String toFileName, Context context) {
        this.sourceFile = fromFile;
        this.fileName = toFileName;
        this.context = context;
    }

    @Override
    public final void doInBackground() {
        FileUtils.copyTo(this.sourceFile, new File(StoragePaths.getExportPath(this.context), this.fileName));
    }

    @Override
    public final void onPostExecute() {
        try {
            this.dialog.dismiss();
        } catch (IllegalArgumentException ignored) {
        }
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    public final void onPreExecute() {
        this.dialog = new ProgressDialog(context);
        // The message shows the source file's name, not the target name.
        this.dialog.setMessage(context.getString(R.string.export_apk, this.sourceFile.getName()));
        this.dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.dialog.setIcon(R.mipmap.ic_launcher);
        this.dialog.setTitle(R.string.app_name);
        this.dialog.setIndeterminate(true);
        this.dialog.setCancelable(false);
        this.dialog.show();
        // The old target is deleted on the calling thread before the background copy starts, so
        // the copy writes to a free name.
        if (new File(StoragePaths.getExportPath(this.context), this.fileName).exists()) {
            FileUtils.delete(new File(StoragePaths.getExportPath(this.context), this.fileName));
        }
    }
}
