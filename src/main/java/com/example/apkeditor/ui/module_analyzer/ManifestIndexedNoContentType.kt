/*
 * Gives every index a null content type, but first reads items[i], so an out-of-range index still
 * throws.
 */
package com.example.apkeditor.ui.module_analyzer

internal class ManifestIndexedNoContentType(
    private val items: List<String>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        @Suppress("UNUSED_EXPRESSION")
        items[i]
        return null
    }
}
