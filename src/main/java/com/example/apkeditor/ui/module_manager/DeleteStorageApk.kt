/*
 * No-argument callback that asks the view model to delete the file behind its storage APK item;
 * repeated calls repeat the request.
 */
package com.example.apkeditor.ui.module_manager

import com.example.apkeditor.model.StorageApkItem
import com.example.apkeditor.viewmodel.ApkEditorViewModel

internal class DeleteStorageApk(
    private val viewModel: ApkEditorViewModel,
    private val apkItem: StorageApkItem
) : () -> Unit {
    override fun invoke() {
        viewModel.deleteStorageApk(apkItem.file)
    }
}
