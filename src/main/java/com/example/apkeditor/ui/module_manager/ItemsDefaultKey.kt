/*
 * Key selector that ignores its item and always returns null.
 */
package com.example.apkeditor.ui.module_manager

internal object ItemsDefaultKey : (Any?) -> Void? {
    override fun invoke(item: Any?): Void? = null
}
