/*
 * No-argument callback that stores its storage APK item in the shared state, replacing any earlier
 * selection.
 */
package com.example.apkeditor.ui.module_manager

import androidx.compose.runtime.MutableState

import com.example.apkeditor.model.StorageApkItem

internal class SelectStorageApkForSheet(
    private val apkItem: StorageApkItem,
    private val state: MutableState<StorageApkItem?>
) : () -> Unit {
    override fun invoke() {
        state.value = apkItem
    }
}
