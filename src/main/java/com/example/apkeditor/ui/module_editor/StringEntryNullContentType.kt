/*
 * Content-type function for string list items that returns null for every item.
 */
package com.example.apkeditor.ui.module_editor

object StringEntryNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
