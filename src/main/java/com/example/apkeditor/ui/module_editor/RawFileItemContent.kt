/*
 * Renders one raw file row: it takes the item at the index and gives the card a remembered
 * edit-selection callback.
 */
package com.example.apkeditor.ui.module_editor

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.apkeditor.model.RawFileItem

class RawFileItemContent(
    private val items: MutableList<Any>,
    private val selectedRawFileForEdit: MutableState<RawFileItem?>,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // The cast throws if the item at this index is not a RawFileItem.
        val item = items[index] as RawFileItem
        // Keyed on item, so the callback is rebuilt only when the row's item changes.
        val onEdit: () -> Unit = remember(item) { SelectRawFileForEditAction(item, selectedRawFileForEdit) }
        RawFileCard(item, onEdit)
    }
}
