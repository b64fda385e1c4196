/*
 * Builds one lazy-list row for a backup APK from its index. It wires the item to StorageApkCard
 * through three cached actions that reach the sheet-selection state, the Context and the view
 * model.
 */
package com.example.apkeditor.ui.module_manager

import android.content.Context

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.example.apkeditor.model.StorageApkItem
import com.example.apkeditor.viewmodel.ApkEditorViewModel

class BackupApkItemsContent(
    private val items: List<StorageApkItem>,
    private val context: Context,
    private val viewModel: ApkEditorViewModel,
    private val selectedStorageApkForSheet: MutableState<StorageApkItem?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Reads by position, so index must lie within items or the get throws.
        val storageItem = items[index]
        val onSelect = remember(storageItem) {
            SelectBackupApkForSheet(storageItem, selectedStorageApkForSheet)
        }
        val onOpen = remember(context, storageItem) {
            InstallBackupApk(context, storageItem)
        }
        // Keyed on view model and item, so swapping either builds a new action.
        val onViewModelAction = remember(viewModel, storageItem) {
            DeleteBackupApk(viewModel, storageItem)
        }
        StorageApkCard(
            storageItem,
            onSelect,
            onOpen,
            onViewModelAction
        )
    }
}
