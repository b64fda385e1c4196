/*
 * Calls onDone once with null, so the caller receives no file.
 */
package com.example.apkeditor.viewmodel

import java.io.File

suspend fun reportExtractedFileMissing(onDone: (File?) -> Unit) {
    onDone(null)
}
