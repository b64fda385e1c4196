/*
 * Resolves a list index to a key by applying key to the item there; out-of-range indexes throw.
 */
package com.example.apkeditor.ui.module_manager

import com.example.apkeditor.model.StorageApkItem

class BackupApkItemsKey(
    private val key: (StorageApkItem) -> Any,
    private val items: List<StorageApkItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
