/*
 * Fixed colour palette for the onboarding theme, holding orange accents, light backgrounds and
 * surfaces, three text greys, a three-step dark ink ramp and an error red.
 */
package com.renmeza.app.ui.onboarding.theme

import androidx.compose.ui.graphics.Color

object KaliColors {
    /**
     * Each value is written as 0xAARRGGBB with alpha FF, so every colour here is fully opaque.
     */
    val Orange        = Color(0xFFFF7A00)
    val OrangeBright  = Color(0xFFFF8A1F)
    val OrangeLight   = Color(0xFFFFF4E6)
    val OrangeMid     = Color(0xFFFFE6CC)
    val Green         = Color(0xFF4CAF7D)

    val Background    = Color(0xFFFFFFFF)
    val BackgroundEnd = Color(0xFFF7F7F5)

    val Surface       = Color(0xFFFFFFFF)
    val Surface2      = Color(0xFFF5F5F4)
    val Border        = Color(0xFFF0F0F0)

    val TextPrimary   = Color(0xFF111111)
    val TextSecondary = Color(0xFF6E6E73)
    val TextTertiary  = Color(0xFF9A9AA0)

    val InkTop        = Color(0xFF232427)
    val InkMid        = Color(0xFF1A1B1E)
    val InkBottom     = Color(0xFF0F0F10)

    val Error         = Color(0xFFE57373)
}
