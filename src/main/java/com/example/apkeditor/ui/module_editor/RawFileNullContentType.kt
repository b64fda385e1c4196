/*
 * Content-type function for raw file items that returns null for every item.
 */
package com.example.apkeditor.ui.module_editor

object RawFileNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
