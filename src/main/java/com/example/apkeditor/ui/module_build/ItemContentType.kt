/*
 * Adapts an item content-type function into index lookups by passing it the indexed item.
 */
package com.example.apkeditor.ui.module_build

class ItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
