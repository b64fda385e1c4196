/*
 * No-argument callback that sets the given state to its installed app; each call overwrites
 * whatever app was held before.
 */
package com.example.apkeditor.ui.module_manager

import androidx.compose.runtime.MutableState

import com.example.apkeditor.model.InstalledAppItem

internal class SelectInstalledAppForSheetFromList(
    private val app: InstalledAppItem,
    private val state: MutableState<InstalledAppItem?>
) : () -> Unit {
    override fun invoke() {
        state.value = app
    }
}
