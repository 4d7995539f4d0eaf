/*
 * Renders a white card with the week's weight-loss goal from an analytics summary: a header with
 * the date range, the loss so far against the target to one decimal, a purple progress bar and a
 * status line. The bar's fraction and the date label are worked out before layout. The date label
 * comes from weekRange, which falls back to the raw strings when they do not parse.
 */
package com.renmeza.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renmeza.app.data.network.AnalyticsSummaryResponse
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Shared by the loss figure and the filled part of the bar.
 */
private val GoalPurple = Color(0xFF8B7FD4)
private val GoalGray = Color(0xFF8A8A8A)
/**
 * Green and orange colour the status line for on track and behind.
 */
private val GoalGreen = Color(0xFF4CAF7D)
private val GoalOrange = Color(0xFFFF9500)

/**
 * The week's loss target against the loss so far, as the summary reports them. The bar is the
 * share of the target reached, 0..1; a zero target leaves it empty.
 */
@Composable
fun WeeklyGoalCard(response: AnalyticsSummaryResponse) {
    val goal = response.weeklyGoal
    // Division happens only for a positive target, so a zero or negative target gives 0 instead of
    // Infinity or NaN. The clamp keeps overshoot at 1: 2.4 lost of 2.0 gives 1.2, drawn as a full
    // bar, and a negative loss shows as an empty bar.
    val progress = if (goal.targetLoss > 0f) (goal.actualLoss / goal.targetLoss).coerceIn(0f, 1f) else 0f

    Card(
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("Цель недели", fontSize = 14.sp, fontWeight = FontWeight.SemiBold, color = Color(0xFF1A1A1A))
                Text(weekRange(goal.weekStart, goal.weekEnd), fontSize = 11.sp, color = GoalGray)
            }
            Spacer(Modifier.height(10.dp))
            // "%.1f" formats with the default locale, so the decimal separator follows the device:
            // 1.5 may read as 1,5.
            Text(
                "Сброшено ${"%.1f".format(goal.actualLoss)} из ${"%.1f".format(goal.targetLoss)} кг",
                fontSize = 13.sp,
                color = GoalPurple
            )
            Spacer(Modifier.height(8.dp))
            // This overload takes the progress as a lambda; it returns the clamped fraction
            // computed above.
            LinearProgressIndicator(
                progress = { progress },
                modifier = Modifier.fillMaxWidth().height(6.dp),
                color = GoalPurple,
                trackColor = Color(0xFFEBEBEB),
                strokeCap = StrokeCap.Round
            )
            Spacer(Modifier.height(8.dp))
            // onTrack is used as the response gives it and is not derived from the bar, so a full
            // bar and the behind message can appear together.
            Text(
                if (goal.onTrack) "Вы идёте по плану" else "Отстаёте от плана",
                fontSize = 11.sp,
                color = if (goal.onTrack) GoalGreen else GoalOrange
            )
        }
    }
}

/** "2026-05-12".."2026-05-18" gives "12–18 мая"; dates that do not parse are shown as they are. */
private fun weekRange(start: String, end: String): String {
    val from = runCatching { LocalDate.parse(start) }.getOrNull()
    val to = runCatching { LocalDate.parse(end) }.getOrNull()
    // If either value is not an ISO date, both raw strings are joined with a spaced dash, even
    // when the other one parsed.
    if (from == null || to == null) return "$start – $end"
    // Only the end date carries a month, so a range starting in the previous month shows the
    // start's day number alone before the end's day and month. The Russian locale gives the
    // genitive month form, as in «мая».
    return "${from.dayOfMonth}–${to.format(DateTimeFormatter.ofPattern("d MMMM", Locale("ru")))}"
}
