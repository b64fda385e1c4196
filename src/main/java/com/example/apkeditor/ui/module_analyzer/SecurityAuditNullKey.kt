/*
 * Ignores its argument and always returns null as a security audit key.
 */
package com.example.apkeditor.ui.module_analyzer

internal object SecurityAuditNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
