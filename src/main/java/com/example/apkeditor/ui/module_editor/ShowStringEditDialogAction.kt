/*
 * Callback that stores its captured string entry into shared Compose state when invoked.
 */
package com.example.apkeditor.ui.module_editor

import androidx.compose.runtime.MutableState
import com.example.apkeditor.core.ArscDecoder

class ShowStringEditDialogAction(
    private val entry: ArscDecoder.StringResourceEntry,
    private val showEditStringDialog: MutableState<ArscDecoder.StringResourceEntry?>,
) : () -> Unit {
    override fun invoke() {
        // Composables that read this state recompose after the write.
        showEditStringDialog.value = entry
    }
}
