/*
 * No-argument callback that sets the given state to its storage APK item, overwriting whatever
 * item the state held before.
 */
package com.example.apkeditor.ui.module_manager

import androidx.compose.runtime.MutableState

import com.example.apkeditor.model.StorageApkItem

internal class SelectBackupApkForSheet(
    private val apkItem: StorageApkItem,
    private val state: MutableState<StorageApkItem?>
) : () -> Unit {
    override fun invoke() {
        state.value = apkItem
    }
}
