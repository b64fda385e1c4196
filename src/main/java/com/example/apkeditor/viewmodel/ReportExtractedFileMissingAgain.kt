/*
 * Invokes onDone exactly once, passing null in place of a file.
 */
package com.example.apkeditor.viewmodel

import java.io.File

suspend fun reportExtractedFileMissingAgain(onDone: (File?) -> Unit) {
    onDone(null)
}
