/*
 * Renders a scrollable streak-history screen: a header with a back button, three counters, a
 * colour legend, then one calendar card per month with the newest month first. StreakHistoryScreen
 * collects the view model's ui state and asks it once to refresh and load history. It then groups
 * the history days by the year-month parsed from each date string and passes each group to
 * MonthCalendar. MonthCalendar builds a Monday-first grid and looks up each cell's record by its
 * ISO date string. DayDot picks colours from that record and from how the cell's date compares
 * with today's date, read at composition time.
 */
package com.renmeza.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.renmeza.app.data.network.StreakDay
import com.renmeza.app.ui.viewmodels.StreakViewModel
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * "LLLL" is the stand-alone month name, so Russian months appear in the nominative form, followed
 * by the four-digit year; MonthCalendar capitalises the first letter.
 */
private val ruMonthFormatter = DateTimeFormatter.ofPattern("LLLL yyyy", Locale("ru"))

/**
 * Полный календарь истории серии.
 *
 * Оранжевый: день засчитан, голубой: заморозка, серый: пропуск.
 * Будущие дни — светлые.
 */
@Composable
fun StreakHistoryScreen(
    onBack: () -> Unit,
    viewModel: StreakViewModel = hiltViewModel(),
) {
    // Reading through the delegate makes the screen recompose on every new ui emission, so
    // counters and calendars follow later state updates.
    val state by viewModel.ui.collectAsState()

    // The Unit key runs this effect only when the screen enters composition, not on recomposition;
    // refreshState and loadHistory are called in that order within the same coroutine.
    LaunchedEffect(Unit) {
        viewModel.refreshState()
        viewModel.loadHistory()
    }

    Box(
        Modifier
            .fillMaxSize()
            .background(Color(0xFFF7F7F5)),
        contentAlignment = Alignment.TopStart,
    ) {
        // The fixed header, stats and legend rows come first as single items, and the month cards
        // follow them in the same list.
        LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(horizontal = 16.dp)) {
            item {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The clip comes before the background, so the white fill of the back button
                    // is drawn as a circle.
                    Box(
                        Modifier
                            .size(36.dp)
                            .clip(CircleShape)
                            .background(Color.White)
                            .clickable { onBack() },
                        contentAlignment = Alignment.Center,
                    ) {
                        Icon(
                            imageVector = Icons.Filled.ArrowBack,
                            contentDescription = "Назад",
                            tint = Color(0xFF1F2937),
                            modifier = Modifier.size(18.dp),
                        )
                    }
                    Spacer(Modifier.width(12.dp))
                    Text(
                        text = "ИСТОРИЯ СЕРИИ",
                        color = Color(0xFF1F2937),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold,
                        letterSpacing = 1.sp,
                    )
                }
            }
            item {
                StatsBlock(
                    current = state.current,
                    best = state.best,
                    freezes = state.freezes,
                )
            }
            item {
                Row(Modifier.padding(vertical = 8.dp)) {
                    Legend()
                }
            }

            // Дни с нераспознанной датой отбрасываются
            val byMonth = state.history.groupBy {
                // LocalDate.parse expects ISO yyyy-MM-dd; any date it rejects maps to a null key,
                // and filterKeys then drops that whole group, so those days are never shown.
                try {
                    YearMonth.from(LocalDate.parse(it.date))
                } catch (e: Exception) {
                    null
                }
            }.filterKeys { it != null }
            // filterNotNull only narrows the key type, because nulls are already gone; sorting
            // descending puts the latest month at the top.
            val months = byMonth.keys.filterNotNull().sortedDescending()

            // getValue cannot miss here, because every month in the list was taken from byMonth's
            // own keys.
            items(months) { month ->
                MonthCalendar(month = month, days = byMonth.getValue(month))
            }
        }
    }
}

@Composable
internal fun StatsBlock(current: Int, best: Int, freezes: Int) {
    // SpaceBetween pushes the first and last cells to the edges and leaves the middle cell centred
    // between them.
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        StatCell(current.toString(), "Текущая серия", icon = "🔥")
        StatCell(best.toString(), "Лучшая серия", icon = "🏆")
        StatCell(freezes.toString(), "Заморозки", icon = "❄️")
    }
}

@Composable
private fun StatCell(value: String, label: String, icon: String) {
    Column(
        Modifier
            .clip(RoundedCornerShape(16.dp))
            .background(Color.White)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(icon, fontSize = 18.sp)
            Spacer(Modifier.width(6.dp))
            Text(value, color = Color(0xFF1A1A1A), fontSize = 22.sp, fontWeight = FontWeight.Bold)
        }
        Text(label, color = Color(0xFF8A8A8A), fontSize = 11.sp)
    }
}

@Composable
private fun Legend() {
    Row(
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // These three colours are the ones DayDot uses for a met threshold, a freeze, and a
        // missing or unmet day.
        LegendItem(Color(0xFFFF7A2E), "записано")
        LegendItem(Color(0xFF8FB4FF), "заморозка")
        LegendItem(Color(0xFFE6E6E6), "пропуск")
    }
}

@Composable
private fun LegendItem(color: Color, label: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Box(
            Modifier
                .size(12.dp)
                .clip(CircleShape)
                .background(color),
        )
        Spacer(Modifier.width(4.dp))
        Text(label, fontSize = 12.sp, color = Color(0xFF6E6E6E))
    }
}

/**
 * Один месяц: заголовок, дни недели, сетка недель × 7 дней.
 * Пустые ячейки до 1-го числа — отступ под понедельник-первый день.
 */
@Composable
internal fun MonthCalendar(month: YearMonth, days: List<StreakDay>) {
    // Keys are the raw date strings; if two records share a date, the later one in the list wins.
    val byDate = days.associateBy { it.date }
    // titlecase with the Russian locale capitalises only the first letter of the month name.
    val monthName = month.format(ruMonthFormatter).replaceFirstChar { it.titlecase(Locale("ru")) }

    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(Color.White)
            .padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(monthName, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(8.dp))

        // Дни недели: П В С Ч П С В — начинаем с понедельника
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.Top,
        ) {
            listOf("П", "В", "С", "Ч", "П", "С", "В").forEach { d ->
                Text(d, fontSize = 11.sp, color = Color(0xFF8A8A8A))
            }
        }
        Spacer(Modifier.height(6.dp))

        // Сколько пустых ячеек перед первым днём (ISO: пн=1 ... вс=7)
        val firstDow = month.atDay(1).dayOfWeek.value - 1
        val total = month.lengthOfMonth()
        // Ceiling division of filled cells by 7; for example 6 blanks plus 31 days gives
        // (6+31+6)/7 = 6 rows, and 0 blanks plus 28 days gives 34/7 = 4 rows.
        val rows = (firstDow + total + 6) / 7
        // Read once per card, so the today and future highlighting only changes when the card
        // recomposes.
        val today = LocalDate.now()

        for (row in 0 until rows) {
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceAround,
                verticalAlignment = Alignment.Top,
            ) {
                for (col in 0 until 7) {
                    // Maps a grid cell to a day of the month; with firstDow 2, row 0 col 0 gives
                    // -1 (blank), col 2 gives 1, and row 1 col 0 gives 6.
                    val dayIdx = row * 7 + col - firstDow + 1
                    if (dayIdx in 1..total) {
                        val date = month.atDay(dayIdx)
                        // LocalDate.toString yields the same yyyy-MM-dd form that LocalDate.parse
                        // accepted, so a lookup finds the record that parsed into this month.
                        val dateStr = date.toString()
                        val day = byDate[dateStr]
                        DayDot(day = day, dayNumber = dayIdx, isToday = date == today, isFuture = date.isAfter(today))
                    } else {
                        // The blank has the same 32dp size as a DayDot, so SpaceAround spaces all
                        // seven columns the same way in every row.
                        Box(Modifier.size(32.dp))
                    }
                }
            }
            Spacer(Modifier.height(4.dp))
        }
    }
}

@Composable
private fun DayDot(
    day: StreakDay?,
    dayNumber: Int,
    isToday: Boolean,
    isFuture: Boolean,
) {
    // Order decides the colour: a future date ignores any record, and metThreshold is checked
    // before wasFreeze, so a day with both flags shows orange.
    val bg = when {
        isFuture -> Color(0xFFF2F2F2)
        day == null -> Color(0xFFE6E6E6)
        day.metThreshold -> Color(0xFFFF7A2E)
        day.wasFreeze -> Color(0xFF8FB4FF)
        else -> Color(0xFFE6E6E6)
    }
    // White text appears only on the orange and blue fills; every other case uses grey for
    // contrast on the light backgrounds.
    val text = when {
        isFuture -> Color(0xFF6E6E6E)
        day == null -> Color(0xFF6E6E6E)
        day.metThreshold || day.wasFreeze -> Color.White
        else -> Color(0xFF6E6E6E)
    }
    Box(
        Modifier
            .size(32.dp)
            .clip(CircleShape)
            .background(bg),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = dayNumber.toString(),
            color = text,
            fontSize = 11.sp,
            fontWeight = if (isToday) FontWeight.Bold else FontWeight.Normal,
        )
    }
}
