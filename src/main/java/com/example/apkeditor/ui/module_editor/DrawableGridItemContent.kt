/*
 * Renders one grid cell: it takes the item at the index as a drawable asset and gives the card a
 * remembered replace callback.
 */
package com.example.apkeditor.ui.module_editor

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.example.apkeditor.model.DrawableAssetItem
import com.example.apkeditor.viewmodel.ApkEditorViewModel

class DrawableGridItemContent(
    private val items: MutableList<Any>,
    private val viewModel: ApkEditorViewModel,
    private val pickImage: ((ByteArray) -> Unit) -> Unit,
) {
    @Composable
    fun LazyGridItemScope.Content(index: Int) {
        // The cast throws if the item at this index is not a DrawableAssetItem.
        val item = items[index] as DrawableAssetItem
        // Rebuilt only when the view model or the item changes, so recomposition keeps the same
        // callback.
        val onReplace: () -> Unit = remember(viewModel, item) { ReplaceDrawableAssetAction(viewModel, item, pickImage) }
        DrawableCard(item, onReplace)
    }
}
