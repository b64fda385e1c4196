/*
 * Invokes onComplete once with null, so no built file is reported.
 */
package com.example.apkeditor.viewmodel

import java.io.File

suspend fun triggerBuildAndSignFailed(onComplete: (File?) -> Unit) {
    onComplete(null)
}
