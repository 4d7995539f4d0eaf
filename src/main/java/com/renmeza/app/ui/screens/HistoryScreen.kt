/*
 * Builds the diary history screen from the view model's history state. It shows one of three
 * layouts: a spinner while the first load has no days, an empty-state message under the title, or
 * a scrolling list of the title plus one section per day. Each day section turns the raw date
 * string into a Russian day-and-month label. It lists that day's meals in a fixed order and keeps
 * its own selected-meal state, which opens a bottom sheet for the tapped meal until the sheet is
 * dismissed.
 */
package com.renmeza.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.renmeza.app.R
import com.renmeza.app.data.network.DayResponse
import com.renmeza.app.data.network.DiaryEntryResponse
import com.renmeza.app.ui.components.HistoryMealBottomSheet
import com.renmeza.app.ui.components.MealCard
import com.renmeza.app.ui.viewmodels.DiaryViewModel

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

private val DateHeaderColor = Color(0xFF1A1A1A)
private val DateSubColor    = Color(0xFF8A8A8A)

/**
 * Both formatters use Russian month and weekday names. "EEEE" gives the full weekday name and "d
 * MMMM" gives the day number followed by the full month name.
 */
private val dayOfWeekFmt = DateTimeFormatter.ofPattern("EEEE", Locale("ru"))
private val dayMonthFmt  = DateTimeFormatter.ofPattern("d MMMM", Locale("ru"))

@Composable
fun HistoryScreen(viewModel: DiaryViewModel) {
    // The state is read through a delegate, so each new value the view model emits recomposes the
    // screen.
    val state by viewModel.historyState.collectAsState()

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        when {
            // The spinner appears only when nothing is loaded yet. A reload while days already
            // exist keeps the list on screen instead of blanking it.
            state.isLoading && state.days.isEmpty() -> {
                CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center),
                    color = ActiveGreen
                )
            }
            // This branch is reached when no days exist and no load is running. The header stays
            // above the message so the title remains visible.
            state.days.isEmpty() -> {
                Column(Modifier.fillMaxSize()) {
                    HistoryHeader()
                    Box(
                        Modifier
                            .weight(1f)
                            .fillMaxWidth(),
                        contentAlignment = Alignment.Center
                    ) {
                        // The message is centred in the space the weighted box fills below the
                        // header. It is then raised 24 dp above that true centre.
                        HistoryEmptyState(Modifier.padding(horizontal = 32.dp).offset(y = (-24).dp))
                    }
                }
            }
            else -> {
                // The bottom content padding is 120 dp plus the navigation-bar inset. This lets
                // the last day section scroll above both.
                val navBarPadding = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(
                        start = 16.dp,
                        end = 16.dp,
                        bottom = 120.dp + navBarPadding
                    ),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // The header is a list item, so it scrolls away with the days. A fixed key
                    // keeps its identity when the day list changes.
                    item(key = "header") {
                        HistoryHeader()
                    }
                    val days = state.days
                    // Lazy list keys must be unique, so two days with the same date string would
                    // fail. Keying by date also keeps each section's remembered state with its day
                    // when the list changes.
                    items(days, key = { it.date }) { day ->
                        HistoryDaySection(day)
                    }
                }
            }
        }
    }
}

@Composable
private fun HistoryHeader() {
    // The status-bar spacer pushes the title below the system bar, whether it is drawn in the
    // plain column or in the list.
    Spacer(Modifier.windowInsetsTopHeight(WindowInsets.statusBars))
    Spacer(Modifier.height(16.dp))
    Text(
        text = "История",
        modifier = Modifier.padding(horizontal = 16.dp),
        color = textPrimary,
        fontSize = 28.sp,
        fontWeight = FontWeight.Bold
    )
    Spacer(Modifier.height(16.dp))
}

@Composable
private fun HistoryEmptyState(modifier: Modifier = Modifier) {
    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Иконка в кружке приглушённого фона
        Box(
            modifier = Modifier
                .size(96.dp)
                .clip(CircleShape)
                .background(ActiveGreen.copy(alpha = 0.10f)),
            contentAlignment = Alignment.Center
        ) {
            // The icon has no content description because the text below it carries the meaning.
            Icon(
                painter = painterResource(R.drawable.ic_clock),
                contentDescription = null,
                modifier = Modifier.size(48.dp),
                tint = ActiveGreen
            )
        }
        Spacer(Modifier.height(20.dp))
        Text(
            text = "Нет записей",
            color = DateHeaderColor,
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center
        )
        Spacer(Modifier.height(6.dp))
        Text(
            text = "Добавьте блюда в дневник,\nчтобы увидеть историю",
            color = DateSubColor,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
            lineHeight = 20.sp
        )
    }
}

@Composable
private fun HistoryDaySection(day: DayResponse) {
    // The date is expected in ISO form, such as year-month-day. If parsing throws, this gives
    // null: the raw string is shown as the label and the weekday is left out.
    val parsedDate = runCatching { LocalDate.parse(day.date) }.getOrNull()

    // Текущий открытый приём пищи (mealType + entries), null = закрыто.
    val selectedMeal = remember { mutableStateOf<Pair<String, List<DiaryEntryResponse>>?>(null) }

    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(
            modifier = Modifier.padding(start = 4.dp, bottom = 2.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Bottom
        ) {
            Text(
                text = parsedDate?.format(dayMonthFmt) ?: day.date,
                color = DateHeaderColor,
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold
            )
            if (parsedDate != null) {
                // The weekday name is lowercased so it reads as a lowercase suffix after the day
                // and month.
                Text(
                    text = parsedDate.format(dayOfWeekFmt).lowercase(),
                    color = DateSubColor,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Normal,
                    modifier = Modifier.padding(bottom = 1.dp)
                )
            }
        }

        // Meals are shown in this order whatever order the server sends. A meal type outside these
        // four is never rendered.
        val orderedMeals = listOf("breakfast", "lunch", "dinner", "snack")
        // If two entries share a meal type, associateBy keeps only the last one. For example, two
        // "lunch" groups collapse to the second.
        val mealsMap = day.entries.associateBy { it.mealType }
        orderedMeals.forEach { mealType ->
            val meal = mealsMap[mealType]
            // A meal group with no entries is skipped, so a day can show no cards at all.
            if (meal != null && meal.entries.isNotEmpty()) {
                // Tapping the card stores the meal type and its entries, and that makes the bottom
                // sheet below appear.
                MealCard(
                    mealType,
                    meal.entries,
                    { selectedMeal.value = mealType to meal.entries },
                    {},
                    Modifier.fillMaxWidth()
                )
            }
        }

        // A 1 dp line in a faint translucent black separates this day from the next section.
        Spacer(
            Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(
                    Color(0x14000000),
                    RoundedCornerShape(1.dp)
                )
        )
    }

    // Bottom sheet for the selected meal.
    selectedMeal.value?.let { (mt, items) ->
        HistoryMealBottomSheet(
            mealType = mt,
            entries = items,
            onDismiss = { selectedMeal.value = null }
        )
    }
}
