/*
 * Bundles the new identity values and manifest flag choices for cloning an app.
 */
package com.example.apkeditor.model

/**
 * Unset flags default to not debuggable, backup allowed and cleartext traffic off.
 */
data class AppCloneConfig(
    val newPackageName: String,
    val newAppName: String,
    val newVersionName: String,
    val newVersionCode: Int,
    val toggleDebuggable: Boolean = false,
    val toggleAllowBackup: Boolean = true,
    val toggleCleartextTraffic: Boolean = false
)
