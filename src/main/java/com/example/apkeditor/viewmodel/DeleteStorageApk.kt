/*
 * Skips missing files; otherwise deletes the file, posts a snackbar message that names it and tells
 * whether it was deleted, and calls loadStorageApks.
 */
package com.example.apkeditor.viewmodel

import java.io.File

suspend fun ApkEditorViewModel.deleteStorageApk(file: File) {
    if (file.exists()) {
        showSnackbar(if (file.delete()) "Deleted ${file.name}" else "Could not delete ${file.name}")
        loadStorageApks()
    }
}
