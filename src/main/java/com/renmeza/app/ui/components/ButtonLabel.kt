package com.renmeza.app.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Button text: white on a filled button, dark when drawn on the sheet background.
 */
@Composable
internal fun RowScope.ButtonLabel(text: String, onBackground: Boolean, alpha: Float) {
    Text(
        text = text,
        color = if (onBackground) Color(0xFF1A1A2E) else Color.White,
        fontSize = 15.sp,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.alpha(alpha)
    )
}
