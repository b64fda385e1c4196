/*
 * Returns null as the content type for every item, whatever the item is.
 */
package com.example.apkeditor.ui.module_build

object NullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
