/*
 * Maps every StorageApkItem to null and ignores its contents entirely.
 */
package com.example.apkeditor.ui.module_manager

import com.example.apkeditor.model.StorageApkItem

object StorageApkItemsDefaultContentType : (StorageApkItem) -> Any? {
    override fun invoke(item: StorageApkItem) = null
}
