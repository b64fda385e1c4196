/*
 * Skips missing files; otherwise deletes the file, posts a snackbar message naming it and calls
 * loadStorageApks.
 */
package com.example.apkeditor.viewmodel

import java.io.File

suspend fun ApkEditorViewModel.deleteStorageApk(file: File) {
    if (file.exists()) {
        file.delete()
        showSnackbar("Deleted ${file.name}")
        loadStorageApks()
    }
}
