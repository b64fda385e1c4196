/*
 * Resolves a list index to a possibly null content type by applying contentType to items[index].
 */
package com.example.apkeditor.ui.module_manager

import com.example.apkeditor.model.StorageApkItem

class BackupApkItemsContentType(
    private val contentType: (StorageApkItem) -> Any?,
    private val items: List<StorageApkItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
