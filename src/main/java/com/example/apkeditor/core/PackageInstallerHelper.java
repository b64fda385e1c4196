/*
 * Hands an APK to the system: the package installer to install it, or a share chooser to send
 * it. Both pass a content URI from the manifest's FileProvider, with read permission granted to
 * the receiving app.
 */
package com.example.apkeditor.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class PackageInstallerHelper {

    public static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    /** The FileProvider URI for a file; the authority is the one the manifest declares. */
    public static Uri contentUriFor(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /** Opens the system installer on the APK. */
    public static void installApk(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(contentUriFor(context, apkFile), APK_MIME_TYPE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens a share chooser with the APK attached. */
    public static void shareApk(Context context, File apkFile) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType(APK_MIME_TYPE);
        send.putExtra(Intent.EXTRA_STREAM, contentUriFor(context, apkFile));
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(send, "Share " + apkFile.getName());
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
