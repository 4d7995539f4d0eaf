package com.renmeza.app.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

private val RPurple    = Color(0xFF8B7FD4)
private val RInk       = Color(0xFF1A1A2E)
private val RMid       = Color(0xFF7A8290)
private val RProtein   = Color(0xFF4CAD72)
private val RFat       = Color(0xFFFF9500)
/**
 * Carbs share the badge's accent value.
 */
private val RCarbs     = Color(0xFF8B7FD4)
private val RSurf      = Color(0xFFF7F8F9)

@Composable
private fun ResultBadge() {
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .background(RPurple.copy(alpha = 0.10f))
            .padding(horizontal = 10.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(5.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Check mark
        Canvas(modifier = Modifier.size(width = 11.dp, height = 9.dp)) {
            // Points are fractions of the canvas size, so the mark scales with its 11×9 dp box.
            // The first point is 0.08 × 11 ≈ 0.88 dp from the left edge.
            val p = Path().apply {
                moveTo(size.width * 0.08f, size.height * 0.50f)
                lineTo(size.width * 0.42f, size.height * 0.85f)
                lineTo(size.width * 0.92f, size.height * 0.12f)
            }
            // Round caps reach half the 1.7 dp stroke (0.85 dp) past each end. The insets of 0.88
            // dp left, 1.08 dp top and 0.88 dp right keep them inside the canvas.
            drawPath(p, color = RPurple, style = Stroke(width = 1.7.dp.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round))
        }
        Text("Распознано голосом", color = RPurple, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
    }
}

@Composable
private fun OriginalPhrase(text: String) {
    Text(
        text       = "«$text»",
        color      = RMid,
        fontSize   = 12.5.sp,
        fontStyle  = FontStyle.Italic,
        lineHeight = 18.sp,
    )
}

@Composable
private fun TotalMacros(result: VoiceRecognitionResult) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(RSurf)
            .padding(vertical = 11.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment     = Alignment.Top,
    ) {
        VoiceMacroCell("${result.totalKcal}",    "ккал",   RInk)
        // Dividers go only between cells, so four cells get three dividers.
        MacroDivider()
        VoiceMacroCell("${result.totalProtein}г", "белки", RProtein)
        MacroDivider()
        VoiceMacroCell("${result.totalFat}г",    "жиры",  RFat)
        MacroDivider()
        VoiceMacroCell("${result.totalCarbs}г",  "углев.", RCarbs)
    }
}
