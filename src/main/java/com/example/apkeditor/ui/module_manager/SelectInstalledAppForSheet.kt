/*
 * No-argument callback that stores its installed app in the shared state, replacing any earlier
 * selection.
 */
package com.example.apkeditor.ui.module_manager

import androidx.compose.runtime.MutableState

import com.example.apkeditor.model.InstalledAppItem

internal class SelectInstalledAppForSheet(
    private val app: InstalledAppItem,
    private val state: MutableState<InstalledAppItem?>
) : () -> Unit {
    override fun invoke() {
        state.value = app
    }
}
