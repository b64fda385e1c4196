/*
 * Turns a list index into a content type by applying contentType to items[index]; the result may
 * be null.
 */
package com.example.apkeditor.ui.module_manager

import com.example.apkeditor.model.StorageApkItem

class StorageApkItemsContentType(
    private val contentType: (StorageApkItem) -> Any?,
    private val items: List<StorageApkItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
