package com.renmeza.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Label colour shared by both macro cell styles.
 */
private val RGray    = Color(0xFF9AA0AC)

// ─── Food macro cells ────────────────────────────────────────────────────────
@Composable
private fun FoodMacroCell(value: String, label: String, color: Color) {
    // Compact variant of VoiceMacroCell: 12.5sp value and 9.5sp label with a 1dp gap, against 15sp
    // and 10sp with no gap there.
    Column(horizontalAlignment = Alignment.CenterHorizontally,
           verticalArrangement = Arrangement.Top) {
        // Negative letter spacing slightly tightens the bold value.
        Text(value, color = color, fontSize = 12.5.sp,
             fontWeight = FontWeight.Bold, letterSpacing = (-0.02).sp)
        Text(label, color = RGray, fontSize = 9.5.sp,
             modifier = Modifier.padding(top = 1.dp))
    }
}

// ─── Voice macro cells ───────────────────────────────────────────────────────
@Composable
private fun VoiceMacroCell(value: String, label: String, color: Color) {
    Column(horizontalAlignment = Alignment.CenterHorizontally,
           verticalArrangement = Arrangement.Top) {
        Text(value, color = color, fontSize = 15.sp,
             fontWeight = FontWeight.Bold, letterSpacing = (-0.02).sp)
        Text(label, color = RGray, fontSize = 10.sp)
    }
}

@Composable
private fun MacroDivider() {
    // Fixed at 28dp tall rather than filling the row, so it keeps that height whatever the
    // neighbouring cells measure.
    Box(Modifier.width(1.dp).height(28.dp)
        .background(Color(0xFFEEEEEE)))
}
