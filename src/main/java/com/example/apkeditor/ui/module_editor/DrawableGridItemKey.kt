/*
 * Turns a grid index into a key by applying the key function to that item.
 */
package com.example.apkeditor.ui.module_editor

class DrawableGridItemKey(
    private val key: (Any?) -> Any,
    private val items: MutableList<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key.invoke(items[index])
}
