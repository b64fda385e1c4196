/*
 * Builds one lazy-list row for a storage APK. The item at index is shown in a StorageApkCard with
 * three remembered actions, bound to the shared sheet selection, the Context and the view model.
 */
package com.example.apkeditor.ui.module_manager

import android.content.Context

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.example.apkeditor.model.StorageApkItem
import com.example.apkeditor.viewmodel.ApkEditorViewModel

class StorageApkItemsContent(
    private val items: List<StorageApkItem>,
    private val context: Context,
    private val viewModel: ApkEditorViewModel,
    private val selectedStorageApkForSheet: MutableState<StorageApkItem?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val storageItem = items[index]
        // Recreated only when storageItem changes, so recompositions reuse the same action.
        val onSelect = remember(storageItem) {
            SelectStorageApkForSheet(storageItem, selectedStorageApkForSheet)
        }
        // Keyed on both Context and item, so a new Context also yields a fresh action.
        val onOpen = remember(context, storageItem) {
            InstallStorageApk(context, storageItem)
        }
        val onViewModelAction = remember(viewModel, storageItem) {
            DeleteStorageApk(viewModel, storageItem)
        }
        StorageApkCard(
            storageItem,
            onSelect,
            onOpen,
            onViewModelAction
        )
    }
}
