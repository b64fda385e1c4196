/*
 * Callback that marks one raw file item as the current edit target by writing it into shared
 * Compose state.
 */
package com.example.apkeditor.ui.module_editor

import androidx.compose.runtime.MutableState
import com.example.apkeditor.model.RawFileItem

class SelectRawFileForEditAction(
    private val item: RawFileItem,
    private val selectedRawFileForEdit: MutableState<RawFileItem?>,
) : () -> Unit {
    override fun invoke() {
        selectedRawFileForEdit.value = item
    }
}
