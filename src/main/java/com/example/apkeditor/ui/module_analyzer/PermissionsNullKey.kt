/*
 * Returns null for any permission item, so permissions carry no key.
 */
package com.example.apkeditor.ui.module_analyzer

internal object PermissionsNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
