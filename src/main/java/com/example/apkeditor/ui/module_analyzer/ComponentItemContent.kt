/*
 * Renders the component at a given index as a ComponentCard; an index outside the list throws
 * before anything is drawn.
 */
package com.example.apkeditor.ui.module_analyzer

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.example.apkeditor.model.ManifestComponentItem

internal class ComponentItemContent(
    private val items: List<ManifestComponentItem>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, i: Int) {
        ComponentCard(items[i])
    }
}
