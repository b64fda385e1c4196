/*
 * Adapts an item key function into an index lookup by fetching that item first.
 */
package com.example.apkeditor.ui.module_build

class ItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
