/*
 * Forwards the build result's finalApkFile to onComplete, which also accepts null.
 */
package com.example.apkeditor.viewmodel

import com.example.apkeditor.core.ApkBuilderEngine
import java.io.File

suspend fun triggerBuildAndSignComplete(onComplete: (File?) -> Unit, result: ApkBuilderEngine.BuildResult) {
    onComplete(result.finalApkFile)
}
