/*
 * Draws the diary's streak pill, a helper for Russian plural forms of "день", and a milestone
 * dialog. The pill's colour and icon come from status and current. Each time flashTrigger changes,
 * the pill scales up briefly. An Animatable drives that flash from a LaunchedEffect keyed on
 * flashTrigger, which skips the value present when the pill first composed.
 */
package com.renmeza.app.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

private val PillActive = Color(0xFFFF7A2E)
private val PillRepair = Color(0xFFE5533D)
private val PillIdle = Color(0xFF9AA0AC)

/**
 * Пилюля серии в шапке дневника: огонь и число дней. Каждый рост flashTrigger коротко увеличивает
 * её (вспышка). "repair_window" — серия прервана, но её можно восстановить.
 */
@Composable
fun StreakPill(
    current: Int,
    status: String,
    flashTrigger: Long,
    onClick: () -> Unit,
) {
    // repair_window and broken override the count. For any other status, a positive count is
    // active and zero or less is idle.
    val color = when (status) {
        "repair_window" -> PillRepair
        "broken" -> PillIdle
        else -> if (current > 0) PillActive else PillIdle
    }
    // Scale factor for the flash, at rest at 1.
    val flash = remember { Animatable(1f) }
    // The first value is the one the pill opened with; only later bumps flash.
    val initialTrigger = remember { flashTrigger }
    // A new trigger value restarts this effect and cancels any flash still running.
    LaunchedEffect(flashTrigger) {
        if (flashTrigger == initialTrigger) return@LaunchedEffect
        // The pill grows to 125% in 180 ms, then settles back to 100% in 260 ms.
        flash.animateTo(1.25f, tween(180))
        flash.animateTo(1f, tween(260))
    }
    // scale comes first in the chain, so the clip and background grow with the pill.
    Row(
        Modifier
            .scale(flash.value)
            .clip(RoundedCornerShape(20.dp))
            .background(color.copy(alpha = 0.12f))
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 8.dp)
            .semantics { contentDescription = "Серия: $current" },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // repair_window swaps the fire for a restore arrow.
        Text(if (status == "repair_window") "↺" else "🔥", fontSize = 16.sp)
        Spacer(Modifier.width(4.dp))
        Text("$current", color = color, fontSize = 16.sp, fontWeight = FontWeight.Bold)
    }
}

/** Склонение слова «день» для числа: 1 день, 3 дня, 7 дней. */
fun daysWord(n: Int): String {
    // mod100 is checked first, so 11–14 always take "дней": 12 gives дней, while 21 gives день, 23
    // gives дня and 25 gives дней. Negative numbers have negative remainders and fall through to
    // дней.
    val mod100 = n % 100
    val mod10 = n % 10
    return when {
        mod100 in 11..14 -> "дней"
        mod10 == 1 -> "день"
        mod10 in 2..4 -> "дня"
        else -> "дней"
    }
}

/** Поздравление с вехой серии (3, 7, 14, 30 … дней). */
@Composable
fun StreakMilestoneDialog(days: Int, onDismiss: () -> Unit) {
    // Both the confirm button and an outside dismissal call onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("Отлично!") } },
        title = {
            Text(
                "🔥 $days ${daysWord(days)} подряд!",
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )
        },
        text = { Text("Новая веха серии. Продолжайте записывать еду каждый день.", fontSize = 14.sp) },
    )
}
