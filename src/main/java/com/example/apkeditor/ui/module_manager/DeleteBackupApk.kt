/*
 * No-argument callback that passes the file of its storage APK item to the view model's
 * deleteStorageApk each time it is invoked.
 */
package com.example.apkeditor.ui.module_manager

import com.example.apkeditor.model.StorageApkItem
import com.example.apkeditor.viewmodel.ApkEditorViewModel

internal class DeleteBackupApk(
    private val viewModel: ApkEditorViewModel,
    private val apkItem: StorageApkItem
) : () -> Unit {
    override fun invoke() {
        viewModel.deleteStorageApk(apkItem.file)
    }
}
