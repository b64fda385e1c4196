/*
 * Applies contentType to items[index]; an index outside the list throws IndexOutOfBoundsException.
 */
package com.example.apkeditor.ui.module_manager

internal class ItemsContentTypeAtSecond(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
