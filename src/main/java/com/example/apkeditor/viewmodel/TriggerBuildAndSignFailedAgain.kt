/*
 * Calls onComplete once with null, so the caller gets no APK file back.
 */
package com.example.apkeditor.viewmodel

import java.io.File

suspend fun triggerBuildAndSignFailedAgain(onComplete: (File?) -> Unit) {
    onComplete(null)
}
