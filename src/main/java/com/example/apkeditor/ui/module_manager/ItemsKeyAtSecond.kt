/*
 * Applies key to items[index]; an out-of-range index throws IndexOutOfBoundsException.
 */
package com.example.apkeditor.ui.module_manager

internal class ItemsKeyAtSecond(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
