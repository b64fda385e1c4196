/*
 * Maps every StorageApkItem to null regardless of its fields.
 */
package com.example.apkeditor.ui.module_manager

import com.example.apkeditor.model.StorageApkItem

object BackupApkItemsDefaultContentType : (StorageApkItem) -> Any? {
    override fun invoke(item: StorageApkItem) = null
}
