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
    private val pickImage: ((ByteArray) -> Unit) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // The new payload is the bytes of the image the user picks.
        pickImage { modifiedData -> viewModel.replaceDrawableAsset(item.pathInApk, modifiedData) }
    }
}
