package com.example.apkeditor.model

/**
 * Represents a drawable asset (icon, background, or other graphic) found in an APK.
 *
 * @param pathInApk Path of the drawable entry inside the APK.
 * @param fileName Resource file name (e.g., "ic_launcher.png").
 * @param sizeBytes File size of the asset.
 * @param isImage Indicates if this is a raster image.
 * @param isVector Indicates if this is a vector drawable.
 */
data class DrawableAssetItem(
    val pathInApk: String,
    val fileName: String,
    val sizeBytes: Long,
    val isImage: Boolean,
    val isVector: Boolean
)
