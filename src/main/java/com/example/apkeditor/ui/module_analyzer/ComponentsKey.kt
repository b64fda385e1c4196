/*
 * Turns an item key function into an index lookup by applying it to items[index].
 */
package com.example.apkeditor.ui.module_analyzer

import com.example.apkeditor.model.ManifestComponentItem

internal class ComponentsKey(
    private val key: (Any?) -> Any,
    private val items: List<ManifestComponentItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        key(items[index])
}
