/*
 * Gathers the fixed colours and corner radius used to draw day capsules. Numbers, weekday labels
 * and captions each get separate shades for active, past or normal, and future states.
 */
package com.renmeza.app.ui.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// Color tokens

internal object DayTokens {
    val capsuleBg     = Color.White
    val numberActive  = Color(0xFF1A1A2E)
    val numberPast    = Color(0xFF2E3140)
    val numberFuture  = Color(0xFFBFC3D1)
    val weekdayActive = Color(0xFF6B6F82)
    val weekdayNormal = Color(0xFF9DA1B0)
    val weekdayFuture = Color(0xFFC4C8D4)
    val captionKcal   = Color(0xFF6B6F82)
    val captionDash   = Color(0xFFBFC3D1)
    val captionFuture = Color(0xFFC4C8D4)
    val dotSelected   = Color(0xFFF5B800)
    val capsuleCorner = 18.dp
}
