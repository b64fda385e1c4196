/*
 * No-argument callback that puts its installed app into the shared state; repeated calls leave the
 * same app stored there.
 */
package com.example.apkeditor.ui.module_manager

import androidx.compose.runtime.MutableState

import com.example.apkeditor.model.InstalledAppItem

internal class ShowInstalledAppInfoFromList(
    private val app: InstalledAppItem,
    private val state: MutableState<InstalledAppItem?>
) : () -> Unit {
    override fun invoke() {
        state.value = app
    }
}
