/*
 * Turns a grid index into a span size by passing the scope and the item at that index to the span
 * function.
 */
package com.example.apkeditor.ui.module_editor

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class DrawableGridItemSpan(
    private val span: (LazyGridItemSpanScope, Any?) -> GridItemSpan,
    private val items: MutableList<Any>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * Indexing throws if index is outside items.
     */
    override fun invoke(
        scope: LazyGridItemSpanScope,
        index: Int,
    ): GridItemSpan = span.invoke(scope, items[index])
}
