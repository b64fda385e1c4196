/*
 * Turns an Android Drawable into a Compose Painter, reusing its backing bitmap or drawing it into
 * a new one, and caches both the bitmap and painter for as long as the same drawable instance is
 * passed.
 */
package com.example.apkeditor.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter

@Composable
fun rememberAppDrawablePainter(drawable: Drawable?): Painter? {
    if (drawable == null) return null
    val bitmap = remember(drawable) {
        val b = if (drawable is BitmapDrawable && drawable.bitmap != null) {
            drawable.bitmap
        } else {
            // Drawables with no intrinsic size (0 or negative) fall back to a 72x72 bitmap.
            val width = if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else 72
            val height = if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else 72
            val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bmp)
            // Bounds must be set before draw, or nothing is painted into the bitmap.
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            bmp
        }
        b.asImageBitmap()
    }
    // Keyed on the bitmap, so the painter is rebuilt only when the drawable changes.
    return remember(bitmap) { BitmapPainter(bitmap) }
}
