/*
 * Hands the extraction result's extractedApkFile to the onDone callback unchanged.
 */
package com.example.apkeditor.viewmodel

import com.example.apkeditor.core.ApkExtractor
import java.io.File

suspend fun extractInstalledAppDone(onDone: (File?) -> Unit, result: ApkExtractor.ExtractResult) {
    onDone(result.extractedApkFile)
}
