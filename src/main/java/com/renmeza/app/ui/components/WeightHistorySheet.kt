/*
 * Renders a modal bottom sheet listing weight entries grouped by month, with a loading state, an
 * empty state and a per-entry delete flow. WeightHistorySheet picks one of three bodies from
 * isLoading and entries, and for a populated list builds month headers via MonthHeader and entry
 * items in a LazyColumn. WeightEntryRow formats one entry's date and weight and owns its own
 * confirmation dialog. Only after the user confirms does it call onDelete. The caller must then
 * supply an updated entries list for the row to disappear.
 */
package com.renmeza.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renmeza.app.R
import com.renmeza.app.data.network.WeightEntryResponse
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

// ── History bottom sheet ──────────────────────────────────────────────
//
// Структура:
//   • Группировка по месяцам («Апрель 2026»)
//   • Каждая запись: дата + день недели + заметка + вес + кнопка удалить
//   • Tap «удалить» → AlertDialog с подтверждением
//   • Пустое состояние с иконкой
//   • LazyColumn с заголовками месяцев

private val AccentPurple = Color(0xFF8B7FD4)
/**
 * Accent at 10% alpha, used as the background of the circular icon and day badges.
 */
private val AccentPurpleLight = AccentPurple.copy(alpha = 0.1f)
/**
 * Internal rather than private, so other files in the module can share these greys.
 */
internal val TextGray = Color(0xFF8A8A8A)
internal val DividerColor = Color(0xFFF0F0F0)

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WeightHistorySheet(
    entries: List<WeightEntryResponse>,
    isLoading: Boolean,
    onDismiss: () -> Unit,
    onDelete: (entryId: Int) -> Unit,
) {
    // Skipping the partial state makes the sheet open straight to full height instead of stopping
    // halfway.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = Color.White,
        dragHandle = { BottomSheetDefaults.DragHandle() },
        shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
    ) {
        // navigationBarsPadding keeps the last rows and the empty state above the system
        // navigation bar.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding(),
        ) {
            // Header
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(
                    modifier = Modifier
                        .size(36.dp)
                        .clip(CircleShape)
                        .background(AccentPurpleLight),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_ruler),
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = AccentPurple,
                    )
                }
                Spacer(Modifier.width(12.dp))
                Column {
                    Text(
                        "История взвешиваний",
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                        color = Color(0xFF1A1A1A),
                    )
                    if (!isLoading) {
                        val count = entries.size
                        // Russian plural choice from the last two digits. For example, 1 and 21
                        // give "замер", 2 and 24 give "замера", and 11, 12, 0 and 25 give
                        // "замеров". The %100 checks stop 11–14 from matching the 1 and 2–4 rules.
                        val word = when {
                            count % 10 == 1 && count % 100 != 11 -> "замер"
                            count % 10 in 2..4 && count % 100 !in 12..14 -> "замера"
                            else -> "замеров"
                        }
                        Text(
                            "$count $word",
                            fontSize = 12.sp,
                            color = TextGray,
                        )
                    }
                }
            }
            HorizontalDivider(thickness = 1.dp, color = DividerColor)

            // isLoading is checked first, so the spinner replaces the list even when stale entries
            // are still present. The header count above is hidden for the same duration.
            when {
                isLoading -> {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(200.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        CircularProgressIndicator(
                            color = AccentPurple,
                            strokeWidth = 2.dp,
                        )
                    }
                }

                entries.isEmpty() -> {
                    EmptyHistoryState()
                }

                else -> {
                    // heightIn caps the list at 480dp so long histories scroll inside the sheet
                    // rather than stretching it.
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(max = 480.dp),
                        contentPadding = PaddingValues(vertical = 8.dp),
                    ) {
                        // Группировка по месяцам (LLLL — название месяца в именительном падеже)
                        val grouped = entries.groupBy { entry ->
                            try {
                                // LocalDate.parse expects ISO year-month-day text. Any string it
                                // rejects lands in the single "Другое" group instead of failing
                                // the whole list.
                                val date = LocalDate.parse(entry.date)
                                date.format(DateTimeFormatter.ofPattern("LLLL yyyy", Locale("ru")))
                                    .replaceFirstChar { it.uppercase() }
                            } catch (_: Exception) {
                                "Другое"
                            }
                        }

                        // groupBy keeps groups in the order each month first appears in entries,
                        // and this code does no sorting. If the same month occurs in two separate
                        // runs of the list, all its entries are merged under the first header.
                        grouped.forEach { (month, monthEntries) ->
                            item(key = "header_$month") {
                                MonthHeader(month)
                            }
                            // Keys are entry ids, and LazyColumn requires keys to be unique across
                            // all items. Duplicate ids in entries would therefore fail at layout
                            // time. Header keys cannot collide, because groupBy yields each month
                            // string once.
                            items(
                                monthEntries.size,
                                key = { monthEntries[it].id },
                            ) { index ->
                                WeightHistoryItemContent(monthEntries, onDelete, monthEntries)(this, index)
                            }
                        }

                        // This trailing item has no key. It follows the last group and adds
                        // breathing room below the final row.
                        item {
                            // bottom spacer
                            Spacer(Modifier.height(8.dp))
                        }
                    }
                }
            }
        }
    }
}

/**
 * Small grey caption shown above each month's entries.
 */
@Composable
internal fun MonthHeader(title: String) {
    Text(
        title,
        modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp),
        color = TextGray,
        fontSize = 12.sp,
        fontWeight = FontWeight.SemiBold,
    )
}

/**
 * One history row showing a day badge, formatted date, optional note, weight, and a delete button.
 * The confirmation state lives here, so each row tracks its own dialog independently.
 */
@Composable
internal fun WeightEntryRow(
    response: WeightEntryResponse,
    onDelete: () -> Unit,
) {
    var showConfirm by remember { mutableStateOf(false) }

    // Keyed on the date, so formatting reruns only when the date changes. An unparseable date is
    // shown as the raw string, which also appears in the dialog text.
    val dateDisplay = remember(response.date) {
        try {
            val d = LocalDate.parse(response.date)
            d.format(DateTimeFormatter.ofPattern("d MMM, EEE", Locale("ru")))
                .replaceFirstChar { it.uppercase() }
        } catch (_: Exception) {
            response.date
        }
    }

    // Whole values get an explicit ".0", so 72f shows as "72.0". Other values are rounded to one
    // decimal with the default locale's separator, so 72.46 becomes 72.5 written with that
    // separator.
    val weightDisplay = remember(response.weight) {
        if (response.weight % 1 == 0f) "${response.weight.toInt()}.0"
        else "%.1f".format(response.weight)
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Число месяца
        Box(
            modifier = Modifier
                .size(40.dp)
                .clip(CircleShape)
                .background(AccentPurpleLight),
            contentAlignment = Alignment.Center,
        ) {
            // Parses the date a second time for the badge and shows "—" when parsing fails. This
            // happens independently of the dateDisplay fallback.
            val dayOfMonth = remember(response.date) {
                try { LocalDate.parse(response.date).dayOfMonth.toString() } catch (_: Exception) { "—" }
            }
            Text(
                dayOfMonth,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                color = AccentPurple,
            )
        }
        Spacer(Modifier.width(12.dp))
        // Info
        Column(modifier = Modifier.weight(1f)) {
            Text(
                dateDisplay,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                color = Color(0xFF1A1A1A),
            )
            // The note is shown only when it is non-null and not blank. It is clipped to one line
            // with an ellipsis, so the weight badge keeps its space.
            response.note?.takeIf { it.isNotBlank() }?.let { note ->
                Spacer(Modifier.height(2.dp))
                Text(
                    note,
                    fontSize = 11.sp,
                    color = TextGray,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
        // Weight badge
        Text(
            "$weightDisplay кг",
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            color = AccentPurple,
        )
        // Clicking the icon only opens the confirmation dialog; nothing is deleted yet.
        Spacer(Modifier.width(4.dp))
        // Delete button
        IconButton(
            onClick = { showConfirm = true },
            modifier = Modifier.size(36.dp),
        ) {
            Icon(
                imageVector = Icons.Default.Delete,
                contentDescription = "Удалить запись",
                tint = TextGray,
                modifier = Modifier.size(18.dp),
            )
        }
    }

    // Confirming closes the dialog before calling onDelete. Dismissing the dialog or pressing
    // "Отмена" just resets the flag, so no deletion request is sent.
    if (showConfirm) {
        AlertDialog(
            onDismissRequest = { showConfirm = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        showConfirm = false
                        onDelete()
                    },
                ) {
                    Text("Удалить", color = Color(0xFFEF4444), fontWeight = FontWeight.SemiBold)
                }
            },
            dismissButton = {
                TextButton(onClick = { showConfirm = false }) {
                    Text("Отмена", color = TextGray)
                }
            },
            title = { Text("Удалить запись?", fontWeight = FontWeight.SemiBold) },
            text = { Text("Запись от $dateDisplay будет удалена безвозвратно.") },
            shape = RoundedCornerShape(20.dp),
            containerColor = Color.White,
        )
    }
}

/**
 * Shown when loading has finished and entries is empty. It reuses the header's ruler icon at a
 * larger size.
 */
@Composable
private fun EmptyHistoryState() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 48.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Box(
            modifier = Modifier
                .size(56.dp)
                .clip(CircleShape)
                .background(AccentPurpleLight),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_ruler),
                contentDescription = null,
                modifier = Modifier.size(28.dp),
                tint = AccentPurple,
            )
        }
        // This spacer sits inside spacedBy(8.dp), so the gap between the icon and the title is 8 +
        // 4 + 8 = 20dp.
        Spacer(Modifier.height(4.dp))
        Text(
            "Нет замеров",
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            color = Color(0xFF1A1A1A),
        )
        // The explicit line break fixes where the text wraps, and centre alignment keeps both
        // lines under the icon.
        Text(
            "Добавьте первый замер веса,\nчтобы начать отслеживать прогресс",
            fontSize = 13.sp,
            color = TextGray,
            textAlign = TextAlign.Center,
        )
    }
}
