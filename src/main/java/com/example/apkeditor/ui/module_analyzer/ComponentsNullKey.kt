/*
 * Returns null for any item, giving components no key of their own.
 */
package com.example.apkeditor.ui.module_analyzer

internal object ComponentsNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
