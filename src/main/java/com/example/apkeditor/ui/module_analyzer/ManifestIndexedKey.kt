/*
 * Adapts a key function taking an index and a string into an index-only lookup.
 */
package com.example.apkeditor.ui.module_analyzer

internal class ManifestIndexedKey(
    private val key: (Int, String) -> Any,
    private val items: List<String>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(i, items[i])
}
