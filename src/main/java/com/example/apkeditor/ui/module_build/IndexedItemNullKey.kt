/*
 * Returns a null key for every index, after reading that index's item.
 */
package com.example.apkeditor.ui.module_build

class IndexedItemNullKey(
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
