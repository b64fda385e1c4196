/*
 * Runs the supplied completion callback once and does nothing else.
 */
package com.example.apkeditor.viewmodel

suspend fun analyzeApkComplete(onComplete: () -> Unit) {
    onComplete()
}
