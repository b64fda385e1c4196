/*
 * Zips a source folder into a .xapk file in the app's external "APK" files directory, then exports
 * or shares it depending on compress. onPreExecute must run first because it sets outputFile,
 * which doInBackground and onPostExecute both read. With compress true the archive goes through
 * ApkFileUtils.exportFile; with it false it is offered through ApkFileUtils.shareFile as
 * application/zip once the dialog closes.
 */
package app.tasks;

import android.app.ProgressDialog;
import android.content.Context;

import com.welnora.editor.R;

import executor.BackgroundTask;

import files.FileUtils;

import java.io.File;

import utils.ApkFileUtils;
import utils.ZipUtils;

public final class ExportXapkTask extends BackgroundTask {
    public final String sourcePath;
    public final Context context;
    public final boolean compress;
    public ProgressDialog dialog;
    /**
     * Set in onPreExecute from the source folder's name, so /x/proj becomes <external APK
     * dir>/proj.xapk.
     */
    public File outputFile;

    public ExportXapkTask(Context context, String sourcePath, boolean compress) {
        this.sourcePath = sourcePath;
        this.compress = compress;
        this.context = context;
    }

    @Override
    public final void doInBackground() {
        // An earlier archive with the same name is removed before zipping so the new one replaces
        // it.
        if (this.outputFile.exists()) {
            FileUtils.delete(this.outputFile);
        }
        ZipUtils.zip(new File(this.sourcePath), this.outputFile);
        if (this.compress) {
            File file = this.outputFile;
            ApkFileUtils.exportFile(file, file.getName(), this.context);
        }
    }

    @Override
    public final void onPostExecute() {
        try {
            this.dialog.dismiss();
        } catch (IllegalArgumentException ignored) {
        }
        // Sharing starts here on the main thread, only after the dialog is dismissed.
        if (!this.compress) {
            ApkFileUtils.shareFile(this.outputFile, "application/zip", this.context);
        }
    }

    @Override
    public final void onPreExecute() {
        this.dialog = new ProgressDialog(context);
        // The dialog text differs between the export route and the share route.
        this.dialog.setMessage(context.getString(this.compress ? R.string.make_new_apk_archive_message : R.string.export_xapk_doc_txt));
        this.dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.dialog.setIcon(R.mipmap.ic_launcher);
        this.dialog.setTitle(R.string.app_name);
        this.dialog.setIndeterminate(true);
        this.dialog.setCancelable(false);
        this.dialog.show();
        this.outputFile = new File(context.getExternalFilesDir("APK"), new File(this.sourcePath).getName() + ".xapk");
    }
}
