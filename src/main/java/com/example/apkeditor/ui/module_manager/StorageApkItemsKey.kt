/*
 * Turns a list index into a key by applying key to the item at that index, so index must be within
 * items.
 */
package com.example.apkeditor.ui.module_manager

import com.example.apkeditor.model.StorageApkItem

class StorageApkItemsKey(
    private val key: (StorageApkItem) -> Any,
    private val items: List<StorageApkItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
