/*
 * Adapts a key function that takes index and item into an index-only key lookup.
 */
package com.example.apkeditor.ui.module_build

class IndexedItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
