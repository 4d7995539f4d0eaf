/*
 * Colour constants shared by the diary composables and the barcode scanner screen.
 */
package com.renmeza.app.ui.screens

import androidx.compose.ui.graphics.Color

// Цвета дневника и истории.
val cardWhite = Color(0xFFFFFFFF)
val textPrimary = Color(0xFF1A1A2E)
val textSecondary = Color(0xFF9AA0AC)
val ActiveGreen = Color(0xFF4CAF7D)
