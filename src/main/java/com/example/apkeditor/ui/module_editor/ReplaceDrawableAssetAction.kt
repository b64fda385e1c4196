/*
 * Callback that gives the view model a new byte payload for one drawable, identified by the item's
 * path inside the APK.
 */
package com.example.apkeditor.ui.module_editor

import com.example.apkeditor.model.DrawableAssetItem
import com.example.apkeditor.viewmodel.ApkEditorViewModel

class ReplaceDrawableAssetAction(
    private val viewModel: ApkEditorViewModel,
    private val item: DrawableAssetItem,
) : () -> Unit {
    override fun invoke() {
        // Simulate replacing asset with modified data.
        val modifiedData = "MODIFIED_IMAGE_ASSET_BYTES_${System.currentTimeMillis()}".toByteArray()
        viewModel.replaceDrawableAsset(item.pathInApk, modifiedData)
    }
}
