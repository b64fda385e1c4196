package com.example.apkeditor.model

import android.graphics.drawable.Drawable

/**
 * Data class to hold details of a device's installed application.
 * @param appName Application label.
 * @param packageName Package name identifier.
 * @param versionName Display version string.
 * @param versionCode Numeric version code.
 * @param minSdk Minimum supported SDK version.
 * @param targetSdk Target SDK version.
 * @param isSystemApp True if it is a system application.
 * @param isDebuggable True if the application is debuggable.
 * @param apkPath Path to the base APK file.
 * @param splitApkPaths Paths to associated split APKs.
 * @param apkSizeBytes APK size in bytes.
 * @param installDate Installation timestamp.
 * @param updateDate Last update timestamp.
 * @param signaturesSha256 SHA-256 digest of the signatures.
 * @param permissionsCount Declared permissions count.
 * @param activitiesCount Declared activities count.
 * @param servicesCount Declared services count.
 * @param receiversCount Declared receivers count.
 * @param providersCount Declared providers count.
 * @param iconDrawable App icon drawable.
 */
data class InstalledAppItem(
    val appName: String,
    val packageName: String,
    val versionName: String,
    val versionCode: Long,
    val minSdk: Int,
    val targetSdk: Int,
    val isSystemApp: Boolean,
    val isDebuggable: Boolean,
    val apkPath: String,
    val splitApkPaths: List<String> = emptyList(), // Paths to split APKs
    val apkSizeBytes: Long,
    val installDate: Long,
    val updateDate: Long,
    val signaturesSha256: String = "",
    val permissionsCount: Int = 0,
    val activitiesCount: Int = 0,
    val servicesCount: Int = 0,
    val receiversCount: Int = 0,
    val providersCount: Int = 0,
    val iconDrawable: Drawable? = null
)
