/*
 * Returns null for any permission item, so permissions carry no content type.
 */
package com.example.apkeditor.ui.module_analyzer

internal object PermissionsNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
