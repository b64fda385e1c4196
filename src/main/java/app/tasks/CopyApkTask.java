/*
 * Exports an installed app's APK files into the app's export directory behind a non-cancelable
 * progress dialog. onPreExecute shows the dialog and makes sure the export directory exists,
 * doInBackground does the copying, and onPostExecute dismisses the dialog. When the package's
 * source directory lists more than one APK, the copies go into a folder named after the package;
 * otherwise one file is copied.
 */
package app.tasks;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;

import com.welnora.editor.R;

import executor.BackgroundTask;

import files.FileUtils;

import java.io.File;
import java.util.Iterator;

import packages.PackageData;

import utils.ApkFileUtils;

public final class CopyApkTask extends BackgroundTask {
    public final Context context;
    public final String packageName;
    /**
     * Created in onPreExecute and dismissed in onPostExecute, so it stays null until the pre-step
     * has run.
     */
    public ProgressDialog dialog;

    public CopyApkTask(String packageName, Context context) {
        this.packageName = packageName;
        this.context = context;
    }

    @Override
    public final void doInBackground() {
        String sourceDir = PackageData.getSourceDir(context, packageName);
        // More than one entry means several APK files, for example base.apk plus another APK
        // become <export>/<package>/base.apk and <export>/<package>/<that APK's name>.
        if (ApkFileUtils.getApkList(sourceDir).size() > 1) {
            File file = new File(ApkFileUtils.getExportDir(context), packageName);
            // An existing folder is deleted first so files left from an earlier export do not mix
            // with the new set.
            if (file.exists()) {
                FileUtils.delete(file);
            }
            file.mkdirs();
            Iterator it = ApkFileUtils.getApkList(PackageData.getSourceDir(context, packageName)).iterator();
            while (it.hasNext()) {
                String apkPath = (String) it.next();
                if (apkPath.endsWith(".apk")) {
                    FileUtils.copy(new File(apkPath), new File(file, new File(apkPath).getName()));
                }
            }
            return;
        }
        // The single file is written straight into the export directory that onPreExecute created,
        // under a name built from the package name and ".apk".
        FileUtils.copy(new File(PackageData.getSourceDir(context, packageName)), new File(ApkFileUtils.getExportDir(context), com.applovin.impl.sdk.ad.k_2.a(packageName, ".apk")));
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
        this.dialog.setMessage(context.getString(R.string.export_apk, PackageData.getAppName(context, this.packageName)));
        this.dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.dialog.setIcon(R.mipmap.ic_launcher);
        this.dialog.setTitle(R.string.app_name);
        this.dialog.setIndeterminate(true);
        this.dialog.setCancelable(false);
        this.dialog.show();
        if (!ApkFileUtils.getExportDir(context).exists()) {
            ApkFileUtils.getExportDir(context).mkdirs();
        }
    }
}
