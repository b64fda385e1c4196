/*
 * The app's Material 3 theme: a dark colour scheme built from the palette in Color.kt.
 */
package com.example.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable

/**
 * Every on-colour for primary, secondary and tertiary is DarkSurface, and both onBackground and
 * onSurface are TextPrimary; roles that are not passed keep darkColorScheme's defaults.
 */
private val DarkColors = darkColorScheme(
    primary = CyanPrimary,
    onPrimary = DarkSurface,
    secondary = EmeraldSecondary,
    onSecondary = DarkSurface,
    tertiary = AmberTertiary,
    onTertiary = DarkSurface,
    error = DangerRed,
    background = DarkBackground,
    onBackground = TextPrimary,
    surface = DarkSurface,
    onSurface = TextPrimary,
    surfaceVariant = DarkSurface,
    onSurfaceVariant = TextSecondary,
)

@Composable
fun ApkEditorProTheme(content: @Composable () -> Unit) {
    // Applies the fixed dark scheme whatever the system setting is; typography and shapes stay at
    // MaterialTheme's defaults.
    MaterialTheme(colorScheme = DarkColors, content = content)
}
