/*
 * Returns null for any item, giving components no content type of their own.
 */
package com.example.apkeditor.ui.module_analyzer

internal object ComponentsNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
