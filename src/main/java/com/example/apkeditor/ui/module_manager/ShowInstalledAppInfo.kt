/*
 * No-argument callback that writes its installed app into the state; InstalledAppItemContent
 * passes it as the info click.
 */
package com.example.apkeditor.ui.module_manager

import androidx.compose.runtime.MutableState

import com.example.apkeditor.model.InstalledAppItem

internal class ShowInstalledAppInfo(
    private val app: InstalledAppItem,
    private val state: MutableState<InstalledAppItem?>
) : () -> Unit {
    override fun invoke() {
        state.value = app
    }
}
