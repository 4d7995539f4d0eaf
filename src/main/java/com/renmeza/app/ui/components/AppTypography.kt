package com.renmeza.app.ui.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// Colours and text styles of the voice result sheet's detail cards.
internal val Teal = Color(0xFF01A299)
internal val CardFill = Color(0xFFF7F8F9)
internal val PrimaryBlue = Color(0xFF4A9EFF)
internal val SurfaceGray = Color(0xFFF2F2F7)
internal val TextPrimary = Color(0xFF1A1A2E)
internal val TextSecondary = Color(0xFF7A8290)

internal object AppTypography {
    val onboardingTitle = TextStyle(fontSize = 22.sp, fontWeight = FontWeight.Bold, lineHeight = 28.sp)
    val body = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Normal, lineHeight = 20.sp)
    val bodyMedium = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Medium, lineHeight = 20.sp)
    val badge = TextStyle(fontSize = 11.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.5.sp)
}
