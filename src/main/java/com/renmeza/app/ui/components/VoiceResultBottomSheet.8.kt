package com.renmeza.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// ─── Design tokens ───────────────────────────────────────────────────────────

private val RGreen   = Color(0xFF4EBF8A)
private val RGray    = Color(0xFF9AA0AC)
private val RSurf    = Color(0xFFF7F8F9)

// ─── Meal type selector ───────────────────────────────────────────────────────

@Composable
private fun MealSelector(selected: String, onSelect: (String) -> Unit) {
    // This label and the Row are emitted as siblings with no wrapping layout, so the caller's
    // container decides how they stack.
    Text(
        "ПРИЁМ ПИЩИ",
        color = RGray, fontSize = 10.sp, fontWeight = FontWeight.Bold,
        letterSpacing = 0.07.sp, modifier = Modifier.padding(bottom = 7.dp)
    )
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        // The first value is the key passed to onSelect and compared with selected; the second is
        // only the label shown. A selected value matching no key leaves every chip unhighlighted.
        listOf(
            "breakfast" to "Завтрак",
            "lunch"     to "Обед",
            "dinner"    to "Ужин",
            "snack"     to "Перекус"
        ).forEach { (type, label) ->
            val isSel = selected == type
            // weight(1f) splits the row into four equal chips. The border is added only on the
            // selected chip. Indication is null, so taps show no ripple.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(10.dp))
                    .background(if (isSel) RGreen.copy(alpha = .11f) else RSurf)
                    .then(
                        if (isSel) Modifier.border(1.dp, RGreen.copy(alpha = .3f), RoundedCornerShape(10.dp))
                        else Modifier
                    )
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication        = null,
                        onClick           = { onSelect(type) }
                    )
                    .padding(vertical = 8.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    label,
                    color      = if (isSel) RGreen else RGray,
                    fontSize   = 11.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
    }
}

// ─── CTA button ──────────────────────────────────────────────────────────────

@Composable
private fun CtaButton(onSave: () -> Unit) {
    // The button calls onSave directly and passes no meal type, so the caller must track the
    // selection itself.
    Button(
        onClick  = onSave,
        modifier = Modifier.fillMaxWidth().height(52.dp),
        shape    = RoundedCornerShape(14.dp),
        colors   = ButtonDefaults.buttonColors(containerColor = RGreen)
    ) {
        Text(
            "Добавить в рацион",
            fontSize   = 14.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
