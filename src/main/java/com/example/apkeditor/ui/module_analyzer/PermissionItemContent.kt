/*
 * Draws the permission at a given index as a PermissionCard, ignoring the lazy item scope it
 * receives; an out-of-range index throws.
 */
package com.example.apkeditor.ui.module_analyzer

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.example.apkeditor.model.PermissionItem

internal class PermissionItemContent(
    private val items: List<PermissionItem>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, i: Int) {
        PermissionCard(items[i])
    }
}
