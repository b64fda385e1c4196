/*
 * Draws the keystore entry card for one list index, highlighted when it matches the current
 * selection, and sends taps to the view model's selectKeystore.
 */
package com.example.apkeditor.ui.module_build

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.example.apkeditor.core.KeystoreManager
import com.example.apkeditor.viewmodel.ApkEditorViewModel

class KeystoreEntryItem(
    private val items: List<KeystoreManager.KeystoreEntry>,
    private val viewModel: ApkEditorViewModel,
    private val selectedKeystore: State<KeystoreManager.KeystoreEntry?>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val entry = items[index]
        // Only aliases are compared, so any entry sharing the selected alias is highlighted, and
        // with no selection nothing is.
        val isSelected = selectedKeystore.value?.alias == entry.alias
        KeystoreEntryCard(
            entry = entry,
            isSelected = isSelected,
            onClick = { viewModel.selectKeystore(entry) }
        )
    }
}
