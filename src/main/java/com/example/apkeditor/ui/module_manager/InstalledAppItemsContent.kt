/*
 * Builds one lazy-list row for an installed app: it looks the app up by index, pairs it with
 * actions tied to the shared sheet and dialog states, and shows an InstalledAppCard.
 */
package com.example.apkeditor.ui.module_manager

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.example.apkeditor.model.InstalledAppItem

class InstalledAppItemsContent(
    private val items: List<InstalledAppItem>,
    private val selectedAppForSheet: MutableState<InstalledAppItem?>,
    private val showAppInfoDialog: MutableState<InstalledAppItem?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val app = items[index]
        // Keyed on app, so a row keeps the same action objects across recompositions until its
        // item changes.
        val onSelect = remember(app) {
            SelectInstalledAppForSheetFromList(app, selectedAppForSheet)
        }
        val onInfo = remember(app) {
            ShowInstalledAppInfoFromList(app, showAppInfoDialog)
        }
        InstalledAppCard(
            app,
            onSelect,
            onInfo
        )
    }
}
