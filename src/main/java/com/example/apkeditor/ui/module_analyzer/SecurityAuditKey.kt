/*
 * Applies a key function to the untyped item found at an index.
 */
package com.example.apkeditor.ui.module_analyzer

internal class SecurityAuditKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        key(items[index])
}
