/*
 * The app's dark palette.
 */
package com.example.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Theme.kt maps these first three colours to the primary, secondary and tertiary roles, each with
 * DarkSurface as its on-colour.
 */
val CyanPrimary = Color(0xFF22D3EE)
val EmeraldSecondary = Color(0xFF10B981)
val AmberTertiary = Color(0xFFF59E0B)
val PurpleAccent = Color(0xFFA78BFA)
val DangerRed = Color(0xFFEF4444)
val DarkBackground = Color(0xFF0B1120)
val DarkSurface = Color(0xFF111827)
val TextPrimary = Color(0xFFF1F5F9)
val TextSecondary = Color(0xFFCBD5E1)
val TextMuted = Color(0xFF94A3B8)
