/*
 * Renders a row of up to seven round day cells from a list of streak days. WeekStreakStrip trims
 * the list and spreads the cells across the width. DayCell parses each day's date, picks a colour
 * and icon from the day's flags, and compares the date with the current date to mark today and
 * grey out future days.
 */
package com.renmeza.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renmeza.app.data.network.StreakDay
import java.time.LocalDate
import java.time.format.TextStyle
import java.util.Locale

@Composable
fun WeekStreakStrip(
    days: List<StreakDay>,
    modifier: Modifier = Modifier,
) {
    if (days.isEmpty()) return
    // Keeps the final seven entries in list order; a shorter list shows every entry.
    val last7 = days.takeLast(7)
    Row(
        modifier = modifier.fillMaxWidth().padding(horizontal = 4.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        last7.forEach { day -> DayCell(day) }
    }
}

@Composable
private fun DayCell(day: StreakDay) {
    // Days with an unparseable date are skipped entirely
    val date = try { LocalDate.parse(day.date) } catch (e: Exception) { return }
    // Takes the narrow Russian weekday name and upper-cases it.
    val dayName = date.dayOfWeek.getDisplayName(TextStyle.NARROW, Locale("ru")).uppercase(Locale("ru"))
    // metThreshold is tested first, so a day flagged both met and frozen shows the fire colour and
    // icon.
    val (bgColor, icon) = when {
        day.metThreshold -> Color(0xFFFF7A2E) to "🔥"
        day.wasFreeze -> Color(0xFF8FB4FF) to "❄"
        else -> Color(0xFFE6E6E6) to ""
    }
    // Uses the device's default time zone and is re-read on every recomposition.
    val today = LocalDate.now()
    val isToday = date == today
    val isFuture = date.isAfter(today)
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = dayName,
            color = Color(0xFF8A8A8A),
            fontSize = 11.sp,
        )
        Box(
            modifier = Modifier
                .padding(top = 4.dp)
                .size(28.dp)
                .clip(CircleShape)
                .background(if (isFuture) Color(0xFFF2F2F2) else bgColor),
            contentAlignment = Alignment.Center,
        ) {
            // Future days never show an icon. Today shows a small grey dot only when it has no
            // icon.
            if (icon.isNotEmpty() && !isFuture) {
                Text(text = icon, fontSize = 14.sp)
            } else if (isToday) {
                Box(
                    modifier = Modifier.size(6.dp).clip(CircleShape).background(Color(0xFF8A8A8A)),
                )
            }
        }
    }
}
