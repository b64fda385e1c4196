/*
 * Resolves a component's content type by index, passing items[index] to the given content type
 * function.
 */
package com.example.apkeditor.ui.module_analyzer

import com.example.apkeditor.model.ManifestComponentItem

internal class ComponentsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<ManifestComponentItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
