package com.renmeza.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Small pill telling that the ingredients were filled by AI from voice or from text.
 */
@Composable
fun AISourceBadge(source: AISource, modifier: Modifier = Modifier) {
    val (label, color) = when (source) {
        AISource.VOICE -> "ИИ · из голоса" to Color(0xFF8B7FD4)
        AISource.TEXT -> "ИИ · из текста" to Color(0xFFF4845F)
    }
    Text(
        text = label,
        color = color,
        fontSize = 11.sp,
        fontWeight = FontWeight.SemiBold,
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .background(color.copy(alpha = 0.12f))
            .padding(horizontal = 8.dp, vertical = 3.dp)
    )
}
