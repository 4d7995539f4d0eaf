/*
 * Supplies the app's Material 3 theme, with a fixed light palette that uses one green for both
 * primary and secondary, and the library's default dark scheme when dark mode is on.
 */
package com.renmeza.app.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Roles not set here, such as the containers and outline, keep the lightColorScheme defaults.
 */
private val KaliColorScheme = lightColorScheme(
    primary          = Color(0xFF4CAF7D),
    onPrimary        = Color.White,
    secondary        = Color(0xFF4CAF7D),
    onSecondary      = Color.White,

    // Background
    background       = Color.White,
    onBackground     = Color(0xFF1A1A1A),

    // Surfaces
    surface          = Color(0xFFFFFFFF),
    onSurface        = Color(0xFF1A1A1A),

    // Error
    error            = Color(0xFFF4845F),
)

@Composable
fun KaliTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    // Dark mode uses the stock darkColorScheme, so the green palette appears only in light mode.
    MaterialTheme(
        colorScheme = if (darkTheme) darkColorScheme() else KaliColorScheme,
        typography  = kaliTypography,
        content     = content,
    )
}
