/*
 * Turns an index into a content type by applying the function to that item.
 */
package com.example.apkeditor.ui.module_editor

class RawFileContentType(
    private val contentType: (Any?) -> Any?,
    private val items: MutableList<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
