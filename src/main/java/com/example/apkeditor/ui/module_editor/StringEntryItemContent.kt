package com.example.apkeditor.ui.module_editor

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.apkeditor.core.ArscDecoder

/**
 * Renders one row of a lazy list: it takes the item at the index as a string entry and gives the
 * card a remembered callback.
 */
class StringEntryItemContent(
    private val items: MutableList<Any>,
    private val showEditStringDialog: MutableState<ArscDecoder.StringResourceEntry?>,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // The cast throws if the item at this index is not a StringResourceEntry.
        val entry = items[index] as ArscDecoder.StringResourceEntry
        // Keyed on entry, so the callback is rebuilt only when the row's entry changes.
        val onEdit: () -> Unit = remember(entry) { ShowStringEditDialogAction(entry, showEditStringDialog) }
        StringEntryCard(entry, onEdit)
    }
}
