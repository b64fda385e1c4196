/*
 * Exports either a list of files or a single file and then reports where they went. doInBackground
 * picks one of two routes by Android version: below Q (API 29) it copies into a folder named
 * folderName under the export path, and from Q on it hands each file to ApkFileUtils.exportFile.
 * The destination text it stores in message is filled into the apk_exported_at string of the
 * dialog that onPostExecute opens.
 */
package app.tasks;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;

import androidx.appcompat.app.AlertController;

import com.welnora.editor.R;

import executor.BackgroundTask;

import files.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import listeners.DialogButtonListener;

import utils.ApkFileUtils;
import utils.StoragePaths;

public final class ExportFilesTask extends BackgroundTask {
    public final File file;
    public final Context context;
    public final ArrayList files;
    public final String folderName;
    public ProgressDialog dialog;
    /**
     * Null until doInBackground runs; below Q it becomes <export path>/<folderName>, otherwise
     * just the export path, so an export path P with folder MyApp gives P/MyApp.
     */
    public String message = null;

    public ExportFilesTask(File pureDecAPKFile, ArrayList files, String folderName, Context context) {
        this.file = pureDecAPKFile;
        this.files = files;
        this.folderName = folderName;
        this.context = context;
    }

    @Override
    public final void doInBackground() {
        String name;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // The folder is created before any copy so each FileUtils.copy below writes into an
            // existing directory.
            new File(StoragePaths.getExportPath(context), this.folderName).mkdirs();
            this.message = StoragePaths.getExportPath(context) + "/" + this.folderName;
        } else {
            this.message = StoragePaths.getExportPath(context);
        }
        File pureDecAPKFile = this.file;
        ArrayList fileList = this.files;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // A non-empty list takes precedence; file is used only when the list is null or empty.
            if (fileList != null && fileList.size() > 0) {
                Iterator it = fileList.iterator();
                while (it.hasNext()) {
                    File file = (File) it.next();
                    // Listed files that no longer exist are skipped instead of stopping the
                    // export.
                    if (file.exists()) {
                        FileUtils.copy(file, new File(this.message, file.getName()));
                    }
                }
                return;
            }
            FileUtils.copy(pureDecAPKFile, new File(this.message, pureDecAPKFile.getName()));
            return;
        }
        // From Q on folderName is not used; each file goes through exportFile under its own name.
        if (fileList != null && fileList.size() > 0) {
            Iterator it2 = fileList.iterator();
            while (it2.hasNext()) {
                File file2 = (File) it2.next();
                if (file2.exists()) {
                    name = file2.getName();
                    ApkFileUtils.exportFile(file2, name, context);
                }
            }
            return;
        }
        name = pureDecAPKFile.getName();
        ApkFileUtils.exportFile(pureDecAPKFile, name, context);
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    public final void onPostExecute() {
        try {
            this.dialog.dismiss();
        } catch (IllegalArgumentException ignored) {
        }
        T2.b_2 builder = new T2.b_2(context);
        AlertController.b_2 params = builder.a;
        params.c = R.mipmap.ic_launcher;
        builder.h(R.string.app_name);
        params.g = context.getString(R.string.apk_exported_at, this.message);
        // The Okay button gets DialogButtonListener variant 2.
        builder.g(context.getString(R.string.okay), new DialogButtonListener(2));
        builder.b();
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    public final void onPreExecute() {
        this.dialog = new ProgressDialog(context);
        File file = this.file;
        // file may be null when only a list is exported, so the message then uses an empty name.
        if (file != null && file.exists()) {
            this.dialog.setMessage(context.getString(R.string.export_apk, file.getName()));
        } else {
            this.dialog.setMessage(context.getString(R.string.export_apk, ""));
        }
        this.dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.dialog.setIcon(R.mipmap.ic_launcher);
        this.dialog.setTitle(R.string.app_name);
        this.dialog.setIndeterminate(true);
        this.dialog.setCancelable(false);
        this.dialog.show();
    }
}
