/*
 * Describes one file inside an APK by its path, name, byte size and text-editable flag.
 */
package com.example.apkeditor.model

data class RawFileItem(
    val pathInApk: String,
    val fileName: String,
    val sizeBytes: Long,
    val isEditableText: Boolean
)
