/*
 * No-argument callback that passes the file of its storage APK, together with the captured
 * Context, to PackageInstallerHelper.installApk on every call.
 */
package com.example.apkeditor.ui.module_manager

import android.content.Context

import com.example.apkeditor.core.PackageInstallerHelper
import com.example.apkeditor.model.StorageApkItem

internal class InstallStorageApk(
    private val context: Context,
    private val apkItem: StorageApkItem
) : () -> Unit {
    override fun invoke() {
        PackageInstallerHelper.installApk(context, apkItem.file)
    }
}
