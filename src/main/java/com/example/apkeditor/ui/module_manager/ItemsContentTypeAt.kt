/*
 * Applies contentType to items[i]; an index outside the list throws IndexOutOfBoundsException.
 */
package com.example.apkeditor.ui.module_manager

internal class ItemsContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
