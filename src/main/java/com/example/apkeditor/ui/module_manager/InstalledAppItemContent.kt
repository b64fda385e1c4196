/*
 * Draws one row of a lazy list of installed apps: the app at the row index goes into an
 * InstalledAppCard whose patch and info clicks store that app in the two given states.
 */
package com.example.apkeditor.ui.module_manager

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.example.apkeditor.model.InstalledAppItem

internal class InstalledAppItemContent(
    private val items: List<InstalledAppItem>,
    private val selectedAppForSheet: MutableState<InstalledAppItem?>,
    private val showAppInfoDialog: MutableState<InstalledAppItem?>
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val app = items[index]
        // Keyed on app, remember reuses both callbacks across recompositions and builds new ones
        // only when this row's app changes.
        val selectApp = remember(app) { SelectInstalledAppForSheet(app, selectedAppForSheet) }
        val showAppInfo = remember(app) { ShowInstalledAppInfo(app, showAppInfoDialog) }
        InstalledAppCard(
            app = app,
            onClickPatch = selectApp,
            onClickInfo = showAppInfo
        )
    }
}
