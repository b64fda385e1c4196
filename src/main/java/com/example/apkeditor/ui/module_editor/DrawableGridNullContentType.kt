/*
 * Content-type function for drawable grid items that returns null for every item.
 */
package com.example.apkeditor.ui.module_editor

object DrawableGridNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
