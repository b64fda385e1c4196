/*
 * No-argument callback that hands the captured Context and the file of its storage APK to
 * PackageInstallerHelper.installApk each time it runs.
 */
package com.example.apkeditor.ui.module_manager

import android.content.Context

import com.example.apkeditor.core.PackageInstallerHelper
import com.example.apkeditor.model.StorageApkItem

internal class InstallBackupApk(
    private val context: Context,
    private val apkItem: StorageApkItem
) : () -> Unit {
    override fun invoke() {
        PackageInstallerHelper.installApk(context, apkItem.file)
    }
}
