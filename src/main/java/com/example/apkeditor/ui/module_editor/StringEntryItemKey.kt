/*
 * Turns a list index into a lazy-list key by applying the key function to that item.
 */
package com.example.apkeditor.ui.module_editor

class StringEntryItemKey(
    private val key: (Any?) -> Any,
    private val items: MutableList<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key.invoke(items[index])
}
