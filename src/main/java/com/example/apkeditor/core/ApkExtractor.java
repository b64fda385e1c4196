/*
 * Copies an installed app's base APK, plus any split APKs still present on disk, into a backup
 * folder and reports the outcome in an ExtractResult instead of throwing. extractApp takes the
 * paths from the PackageInfo's ApplicationInfo and builds a file name from the cleaned-up label
 * and the version. It asks getBackupDirectory for the target folder and streams each file through
 * copyFile. Any exception after the early path checks becomes a failed result that carries the
 * exception message.
 */
package com.example.apkeditor.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ApkExtractor {

    /**
     * Result holder filled in by extractApp. success stays false until every copy has finished, so
     * extractedApkFile can already be set on a failed result if a split copy threw.
     */
    public static class ExtractResult {
        public boolean success;
        public String message;
        public File extractedApkFile;
        public List<File> extractedSplitFiles = new ArrayList<>();
        public long sizeBytes;
    }

    /**
     * Gets the shared folder for backing up APKs under Downloads/APKEditorPro_Backups/
     */
    public static File getBackupDirectory(Context context) {
        File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File backupDir = new File(downloadsDir, "APKEditorPro_Backups");
        if (!backupDir.exists()) {
            backupDir.mkdirs();
        }
        // The result of mkdirs is not checked, so writability is tested afterwards. A folder that
        // could not be created, or is read-only, sends backups to a backups folder in the app's
        // own external files area instead.
        if (!backupDir.canWrite()) {
            // Fallback to app-private external dir if public dir is not writable
            backupDir = new File(context.getExternalFilesDir(null), "backups");
            backupDir.mkdirs();
        }
        return backupDir;
    }

    /**
     * Extracts an installed app and any split APKs, backing them up to external storage.
     */
    public static ExtractResult extractApp(Context context, PackageInfo pkgInfo) {
        ExtractResult res = new ExtractResult();
        try {
            ApplicationInfo appInfo = pkgInfo.applicationInfo;
            if (appInfo == null || appInfo.sourceDir == null) {
                res.success = false;
                res.message = "Source APK path not found for package " + pkgInfo.packageName;
                return res;
            }

            File sourceApkFile = new File(appInfo.sourceDir);
            if (!sourceApkFile.exists()) {
                res.success = false;
                res.message = "Source APK file does not exist at " + appInfo.sourceDir;
                return res;
            }

            // Readable app name
            PackageManager pm = context.getPackageManager();
            String appName = pkgInfo.packageName;
            try {
                CharSequence label = appInfo.loadLabel(pm);
                if (label != null) {
                    // Every character other than a letter, digit, dot, underscore or hyphen
                    // becomes an underscore, so the label My App! becomes My_App_. If loading the
                    // label throws, the package name is kept as it is.
                    appName = label.toString().replaceAll("[^a-zA-Z0-9._-]", "_");
                }
            } catch (Exception ignored) {}

            // With that label, versionName 1.2 and versionCode 12, the name is
            // My_App__v1.2_12.apk. copyFile overwrites an existing file of the same name.
            String backupFileName = appName + "_v" + pkgInfo.versionName + "_" + pkgInfo.versionCode + ".apk";
            File backupDir = getBackupDirectory(context);
            File targetFile = new File(backupDir, backupFileName);

            // Copy main APK
            copyFile(sourceApkFile, targetFile);
            res.extractedApkFile = targetFile;
            // sizeBytes covers only the base APK, not the splits.
            res.sizeBytes = targetFile.length();

            // Copy any split APKs
            if (appInfo.splitSourceDirs != null && appInfo.splitSourceDirs.length > 0) {
                for (int i = 0; i < appInfo.splitSourceDirs.length; i++) {
                    File splitFile = new File(appInfo.splitSourceDirs[i]);
                    if (splitFile.exists()) {
                        // Splits keep their on-disk file name behind the app-name prefix and go in
                        // the same folder as the base APK. Split paths that no longer exist are
                        // skipped silently.
                        String splitName = appName + "_split_" + splitFile.getName();
                        File splitTarget = new File(backupDir, splitName);
                        copyFile(splitFile, splitTarget);
                        res.extractedSplitFiles.add(splitTarget);
                    }
                }
            }

            res.success = true;
            res.message = "Extracted to " + targetFile.getName();
        } catch (Exception e) {
            res.success = false;
            res.message = "Extraction error: " + e.getMessage();
        }
        return res;
    }

    /**
     * Streams src into dst in 16 KiB chunks, creating or truncating dst. Try-with-resources closes
     * both streams even when a read or write throws, and the exception passes to the caller.
     */
    public static void copyFile(File src, File dst) throws Exception {
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[16384];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }

    /**
     * Deletes a backup or storage APK. Returns true only when the file existed and is gone.
     */
    public static boolean deleteBackup(File file) {
        return file.exists() && file.delete();
    }
}
