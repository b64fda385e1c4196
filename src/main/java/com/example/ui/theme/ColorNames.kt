/*
 * The camelCase names of the palette in Color.kt, as some files import them.
 */
package com.example.ui.theme

val cyanPrimary = CyanPrimary
val emeraldSecondary = EmeraldSecondary
val amberTertiary = AmberTertiary
val purpleAccent = PurpleAccent
val dangerRed = DangerRed
val darkBackground = DarkBackground
val darkSurface = DarkSurface
val textPrimary = TextPrimary
val textSecondary = TextSecondary
val textMuted = TextMuted
