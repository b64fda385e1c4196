/*
 * Describes an APK found on storage by its file, package metadata, size, modification time and a
 * corruption flag that defaults to false.
 */
package com.example.apkeditor.model

import java.io.File

data class StorageApkItem(
    val file: File,
    val fileName: String,
    val appName: String,
    val packageName: String,
    val versionName: String,
    val versionCode: Int,
    val sizeBytes: Long,
    val lastModified: Long,
    val isCorrupted: Boolean = false
)
