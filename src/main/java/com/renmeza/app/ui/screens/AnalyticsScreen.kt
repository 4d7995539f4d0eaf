/*
 * Renders the analytics screen. It collects the view model's summary state, weight history and
 * history-loading flag, then shows a spinner, an error with retry, or a scrolling list of cards
 * built from one AnalyticsSummaryResponse. AnalyticsContent passes that response to each card and
 * owns the target-weight dialog, whose confirmed value goes back through updateTargetWeight. The
 * chart card's period dropdown calls setPeriod and reads selectedPeriod back from the view model.
 * Below the top level the view model is nullable, so the preview can render the same cards from a
 * hand-built response; there, dialogs and period changes do nothing.
 */
package com.renmeza.app.ui.screens

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.LocalFireDepartment
import androidx.compose.material.icons.filled.Timeline
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.res.painterResource
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.renmeza.app.R
import com.renmeza.app.data.network.AnalyticsSummaryResponse
import com.renmeza.app.data.network.ChartPoint
import com.renmeza.app.data.network.PlanComparisonResponse
import com.renmeza.app.data.network.StreakResponse
import com.renmeza.app.data.network.WeeklyGoalResponse
import com.renmeza.app.data.network.WeightChartResponse
import com.renmeza.app.ui.components.AddWeightDialog
import com.renmeza.app.ui.components.WeightChart
import com.renmeza.app.ui.components.WeightHistorySheet
import com.renmeza.app.ui.viewmodels.AnalyticsUiState
import com.renmeza.app.ui.viewmodels.AnalyticsViewModel
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.abs

/**
 * Shared palette for every card in this screen; AccentPurpleLight reuses the accent at 12% alpha
 * as the circle behind the forecast icon.
 */
private val AccentPurple = Color(0xFF8B7FD4)
private val AccentPurpleLight = AccentPurple.copy(alpha = 0.12f)
private val AccentOrange = Color(0xFFFF9500)
private val TextGray = Color(0xFF8A8A8A)
private val BgColor = Color.White

/**
 * Selectable chart periods as day count to label pair, listed in the dropdown in this order; a
 * selected day count that is not found here is labelled "Неделя".
 */
internal val periodOptions = listOf(
    7  to "Неделя",
    14 to "2 недели",
    30 to "Месяц",
    90 to "3 месяца"
)

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AnalyticsScreen(
    onBack: () -> Unit,
    model: AnalyticsViewModel = hiltViewModel()
) {
    // Each flow is collected as Compose state, so any emission recomposes the screen; uiState
    // alone decides which of the three branches below is drawn.
    val uiState by model.uiState.collectAsState()
    val weightHistory by model.weightHistory.collectAsState()
    val historyLoading by model.historyLoading.collectAsState()
    // Plain remembered flags, local to this composition; they are not kept in the view model.
    var showAddDialog by remember { mutableStateOf(false) }
    var showHistorySheet by remember { mutableStateOf(false) }

    // The scaffold, its top bar and the app bar colors are all transparent, so the background
    // behind this screen shows through.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Аналитика", fontWeight = FontWeight.SemiBold) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
                actions = {
                    IconButton(onClick = { showHistorySheet = true }) {
                        // Opening the history sheet only flips a flag; the actual load is
                        // triggered further down when the sheet enters composition.
                        Icon(Icons.Default.History, contentDescription = "История веса", tint = TextGray)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent)
            )
        },
        containerColor = Color.Transparent
    ) { padding ->
        when (val state = uiState) {
            is AnalyticsUiState.Loading -> Box(
                modifier = Modifier.fillMaxSize().padding(padding),
                contentAlignment = Alignment.Center
            ) { CircularProgressIndicator(color = AccentPurple) }
            is AnalyticsUiState.Success -> AnalyticsContent(
                response   = state.summary,
                model      = model,
                modifier   = Modifier.padding(padding)
            )
            is AnalyticsUiState.Error -> Box(
                modifier = Modifier.fillMaxSize().padding(padding),
                contentAlignment = Alignment.Center
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // The error text is shown exactly as the Error state carries it.
                    Text(state.message, color = Color(0xFFF4845F))
                    Spacer(Modifier.height(16.dp))
                    // Retry only calls loadSummary again; what is shown changes only when uiState
                    // emits a new state.
                    Button(onClick = { model.loadSummary() }) { Text("Повторить") }
                }
            }
        }
    }

    // On confirm the dialog closes right after calling addWeightEntry with the entered date,
    // weight and note; it does not wait for any result.
    if (showAddDialog) {
        AddWeightDialog(
            onDismiss   = { showAddDialog = false },
            onConfirm   = { date, weight, note ->
                model.addWeightEntry(date, weight, note)
                showAddDialog = false
            }
        )
    }

    if (showHistorySheet) {
        // LaunchedEffect(Unit) sits inside the if, so it enters composition and reloads history
        // each time the sheet is opened, and is cancelled when the sheet closes.
        LaunchedEffect(Unit) { model.loadWeightHistory() }
        // Entries and the loading flag come straight from the view model's flows, so the sheet
        // shows whatever those flows last emitted; a delete is handed to the view model by id.
        WeightHistorySheet(
            entries     = weightHistory,
            isLoading   = historyLoading,
            onDismiss   = { showHistorySheet = false },
            onDelete    = { id -> model.deleteWeightEntry(id) }
        )
    }
}

@Composable
private fun AnalyticsContent(
    response: AnalyticsSummaryResponse,
    model: AnalyticsViewModel? = null,
    modifier: Modifier = Modifier
) {
    // Room for the bottom navigation plus the system navigation bar
    val bottomPad = 92.dp + WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    // The target column of the ring card opens the target weight dialog.
    var showTargetDialog by remember { mutableStateOf(false) }
    // The dialog is only composed when a view model exists, so without one a tap on the target
    // column sets the flag but opens nothing.
    if (showTargetDialog && model != null) {
        TargetWeightDialog(
            current   = response.chart.targetWeight,
            onDismiss = { showTargetDialog = false },
            onConfirm = { target ->
                model.updateTargetWeight(target)
                showTargetDialog = false
            }
        )
    }
    // The bottom content padding lets the last card scroll clear of the bottom navigation and
    // system bar instead of ending underneath them.
    LazyColumn(
        modifier            = modifier.fillMaxSize().padding(horizontal = 16.dp),
        contentPadding      = PaddingValues(top = 4.dp, bottom = bottomPad),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // 1. Кольцо прогресса — hero-карточка
        item { ProgressRingCard(response) { showTargetDialog = true } }
        // 2. Изменение веса, серия дней в дефиците, число замеров
        item { StatsRow(response) }
        // 3. График веса + переключатель периода
        item { WeightChartCard(response, model) }
        item { WeeklyGoalCard(response) }
        // 4. Прогноз достижения цели — только если задана дата цели
        if (response.chart.targetDate != null) {
            // The null check is repeated with ?.let inside the item lambda, because the outer if
            // does not smart-cast this property read for code inside the lambda.
            item { response.chart.targetDate?.let { ForecastCard(it) } }
        }
    }
}

@Composable
private fun ProgressRingCard(response: AnalyticsSummaryResponse, onTargetClick: () -> Unit = {}) {
    // Server percent becomes a 0..1 fraction and is clamped, e.g. 42 gives 0.42, 150 gives 1.0 and
    // -5 gives 0.0, so the ring never overdraws or runs backwards.
    val progress = (response.chart.progressPercent / 100f).coerceIn(0f, 1f)
    val currentWeight = response.chart.currentWeight
    val targetWeight = response.chart.targetWeight

    Card(
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
    ) {
        // Current weight, ring and target side by side; both side columns take weight 1f, so the
        // fixed 96dp ring stays centred.
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text("Текущий вес", fontSize = 11.sp, color = TextGray)
                Spacer(Modifier.height(2.dp))
                Row(verticalAlignment = Alignment.Bottom) {
                    Text(
                        formatWeight(currentWeight),
                        fontSize = 22.sp,
                        fontWeight = FontWeight.SemiBold,
                        color = Color(0xFF1A1A1A)
                    )
                    Spacer(Modifier.width(3.dp))
                    Text(
                        "кг",
                        modifier = Modifier.padding(bottom = 2.dp),
                        fontSize = 12.sp,
                        color = TextGray
                    )
                }
            }

            Box(modifier = Modifier.size(96.dp), contentAlignment = Alignment.Center) {
                // Full ring as the track, progress drawn on top
                CircularProgressIndicator(
                    progress = { 1f },
                    modifier = Modifier.fillMaxSize(),
                    color = Color(0xFFEBEBEB),
                    strokeWidth = 7.dp,
                    strokeCap = StrokeCap.Round
                )
                // Its sweep is the clamped fraction, painted over the full gray ring drawn just
                // before it.
                CircularProgressIndicator(
                    progress = { progress },
                    modifier = Modifier.fillMaxSize(),
                    color = AccentPurple,
                    strokeWidth = 7.dp,
                    strokeCap = StrokeCap.Round
                )
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // The label uses the clamped value and truncates, e.g. progress 0.427 shows
                    // "42%" and anything above 100 shows "100%".
                    Text(
                        "${(progress * 100).toInt()}%",
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                        color = Color(0xFF1A1A1A)
                    )
                    Text("пути к цели", fontSize = 10.sp, color = TextGray)
                }
            }

            // The whole target column, chevron included, is one tap target that calls
            // onTargetClick, which AnalyticsContent uses to open the target-weight dialog.
            Column(
                modifier = Modifier.weight(1f).clickable(onClick = onTargetClick),
                horizontalAlignment = Alignment.End
            ) {
                Text("Цель", fontSize = 11.sp, color = TextGray)
                Spacer(Modifier.height(2.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Row(verticalAlignment = Alignment.Bottom) {
                        // With no target set this shows a dash, and the "кг" unit below is left
                        // out.
                        Text(
                            if (targetWeight != null) formatWeight(targetWeight) else "—",
                            fontSize = 24.sp,
                            fontWeight = FontWeight.Bold,
                            color = Color(0xFF1A1A1A)
                        )
                        if (targetWeight != null) {
                            Spacer(Modifier.width(3.dp))
                            Text(
                                "кг",
                                modifier = Modifier.padding(bottom = 2.dp),
                                fontSize = 12.sp,
                                color = TextGray
                            )
                        }
                    }
                    Icon(
                        Icons.Default.ChevronRight,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = TextGray
                    )
                }
            }
        }
    }
}

@Composable
private fun StatsRow(summary: AnalyticsSummaryResponse) {
    val weightChange = summary.chart.weightChange
    // The sign is dropped, so -2.1 and 2.1 both read "2.1 кг"; exactly zero is written as "0.0 кг"
    // to keep one decimal.
    val changeText = if (weightChange == 0f) "0.0 кг" else "${abs(weightChange)} кг"

    Card(
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            StatItem(
                icon = {
                    Icon(
                        Icons.Default.Timeline,
                        contentDescription = null,
                        modifier = Modifier.size(14.dp),
                        tint = AccentPurple
                    )
                },
                value = changeText,
                valueColor = AccentPurple,
                label = "изменение"
            )
            StatDivider()
            // The streak and the entry count are shown as bare integers with no unit beside them.
            StatItem(
                icon = {
                    Icon(
                        Icons.Default.LocalFireDepartment,
                        contentDescription = null,
                        modifier = Modifier.size(14.dp),
                        tint = AccentOrange
                    )
                },
                value = summary.streak.currentStreak.toString(),
                valueColor = AccentOrange,
                label = "дней в дефиците"
            )
            StatDivider()
            StatItem(
                icon = {
                    Icon(
                        Icons.Default.DateRange,
                        contentDescription = null,
                        modifier = Modifier.size(14.dp),
                        tint = TextGray
                    )
                },
                value = summary.totalEntries.toString(),
                valueColor = TextGray,
                label = "замеров"
            )
        }
    }
}

/**
 * Stacks an icon and a coloured value over a small centred label; the caller passes the icon as a
 * composable, so each stat picks its own glyph and tint.
 */
@Composable
private fun StatItem(
    icon: @Composable () -> Unit,
    value: String,
    valueColor: Color,
    label: String
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(3.dp)
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(5.dp)
        ) {
            icon()
            Text(value, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, color = valueColor)
        }
        Text(label, fontSize = 9.sp, color = TextGray, textAlign = TextAlign.Center)
    }
}

/**
 * A fixed 28dp vertical rule between stats; it does not stretch to the row's height.
 */
@Composable
private fun StatDivider() {
    Box(
        modifier = Modifier
            .width(1.dp)
            .height(28.dp)
            .background(Color(0xFFEEEEEE))
    )
}

@Composable
private fun WeightChartCard(response: AnalyticsSummaryResponse, model: AnalyticsViewModel?) {
    // Without a view model (e.g. in previews) fall back to a local 7-day period
    val selectedPeriod by (model?.selectedPeriod?.collectAsState() ?: remember { mutableStateOf(7) })
    // Whether the period menu is open; kept per card and reset when an item is picked or the menu
    // is dismissed.
    var expanded by remember { mutableStateOf(false) }
    // Maps the current day count back to its label, e.g. 30 gives "Месяц"; a value not in
    // periodOptions falls back to "Неделя".
    val selectedLabel = periodOptions.firstOrNull { it.first == selectedPeriod }?.second ?: "Неделя"

    Card(
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    "Динамика веса",
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = Color(0xFF1A1A1A)
                )
                Box {
                    TextButton(
                        onClick = { expanded = true },
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.textButtonColors(containerColor = Color(0xFFF0F0EE)),
                        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 6.dp)
                    ) {
                        Text(selectedLabel, fontSize = 12.sp, color = AccentPurple)
                        Icon(
                            Icons.Default.KeyboardArrowDown,
                            contentDescription = null,
                            modifier = Modifier.size(16.dp),
                            tint = AccentPurple
                        )
                    }
                    DropdownMenu(
                        expanded = expanded,
                        onDismissRequest = { expanded = false }
                    ) {
                        // Picking an item only calls setPeriod; the button label and chart change
                        // once selectedPeriod emits, so with a null model the selection stays put.
                        periodOptions.forEach { (days, label) ->
                            DropdownMenuItem(
                                text = { Text(label) },
                                onClick = {
                                    model?.setPeriod(days)
                                    expanded = false
                                }
                            )
                        }
                    }
                }
            }
            Spacer(Modifier.height(8.dp))
            // contentKey is the period alone, so the fade plays only when the period changes; new
            // points for the same period replace the chart in place without a transition.
            AnimatedContent(
                targetState = ChartSnapshot(
                    selectedPeriod,
                    response.chart.actualPoints,
                    response.chart.estimatedPoints,
                    response.chart.forecastPoints,
                    response.chart.targetWeight
                ),
                transitionSpec = { fadeIn(tween(220)) togetherWith fadeOut(tween(180)) },
                contentKey = { it.periodDays },
                label = "weight-chart"
            ) { snapshot ->
                WeightChart(snapshot.actual, snapshot.estimated, snapshot.forecast, snapshot.targetWeight, snapshot.periodDays)
            }
        }
    }
}

@Composable
private fun ForecastCard(targetDate: String) {
    // Expects an ISO yyyy-MM-dd string; if parsing throws, the elvis return exits early and this
    // card emits nothing at all.
    val date = try {
        LocalDate.parse(targetDate)
    } catch (e: Exception) {
        null
    } ?: return
    // The Russian locale gives Russian month names, and "d" prints the day without a leading zero.
    val formatted = date.format(DateTimeFormatter.ofPattern("d MMMM yyyy", Locale("ru")))

    Card(
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier
                    .size(44.dp)
                    .clip(CircleShape)
                    .background(AccentPurpleLight),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    painterResource(R.drawable.ic_sparkle),
                    contentDescription = null,
                    modifier = Modifier.size(22.dp),
                    tint = AccentPurple
                )
            }
            Spacer(Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text("Прогноз достижения цели", fontSize = 11.sp, color = TextGray)
                Spacer(Modifier.height(2.dp))
                Text(formatted, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, color = AccentPurple)
                Text("Если сохранится текущий темп", fontSize = 11.sp, color = TextGray)
            }
            // Color.Unspecified keeps the drawable's own colours instead of tinting it with a
            // single colour.
            Icon(
                painterResource(R.drawable.ic_flag_finish),
                contentDescription = null,
                modifier = Modifier.size(48.dp),
                tint = Color.Unspecified
            )
        }
    }
}

/**
 * Asks for a new target weight in kg. A comma is accepted as the decimal separator; "Сохранить"
 * stays disabled until the text is a positive number.
 */
@Composable
private fun TargetWeightDialog(
    current: Float?,
    onDismiss: () -> Unit,
    onConfirm: (Float) -> Unit
) {
    // Seeded once from the current target, e.g. 65 gives "65.0", or empty when there is none; the
    // dialog leaves composition on close, so each opening seeds again.
    var text by remember { mutableStateOf(current?.let { formatWeight(it) } ?: "") }
    // Recomputed on every keystroke: "65,5" gives 65.5, while "0", "-3" or "abc" give null and
    // keep the save button disabled.
    val value = text.replace(',', '.').toFloatOrNull()?.takeIf { it > 0f }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Целевой вес", fontWeight = FontWeight.SemiBold) },
        text = {
            OutlinedTextField(
                value = text,
                onValueChange = { text = it },
                singleLine = true,
                suffix = { Text("кг") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal)
            )
        },
        confirmButton = {
            TextButton(onClick = { value?.let(onConfirm) }, enabled = value != null) {
                Text("Сохранить", color = AccentPurple)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Отмена", color = TextGray) }
        },
        containerColor = Color.White
    )
}

/**
 * Always prints one decimal: a whole value such as 70 becomes "70.0" through the integer branch,
 * and others are rounded by the formatter, e.g. 69.84 gives "69.8".
 */
private fun formatWeight(value: Float): String {
    if (value % 1 == 0f) {
        return "${value.toInt()}.0"
    }
    // Locale.US forces a dot separator regardless of the device locale; the same form is what
    // TargetWeightDialog parses back after replacing commas.
    return "%.1f".format(Locale.US, value)
}

// ─── Preview ─────────────────────────────────────────────────────────────────

@OptIn(ExperimentalMaterial3Api::class)
@Preview
@Composable
private fun AnalyticsScreenPreview() {
    // Hand-built summary covering every card: a target weight and date so the ring and forecast
    // card show, an empty estimate and forecast, and fixed streak and entry counts.
    val preview = AnalyticsSummaryResponse(
        chart = WeightChartResponse(
            actualPoints   = listOf(
                ChartPoint("2026-04-15", 72.1f, true),
                ChartPoint("2026-04-22", 71.4f, true),
                ChartPoint("2026-04-29", 71.0f, true),
                ChartPoint("2026-05-06", 70.4f, true),
                ChartPoint("2026-05-13", 69.8f, true),
                ChartPoint("2026-05-17", 70.0f, true)
            ),
            estimatedPoints = emptyList(),
            forecastPoints  = emptyList(),
            targetWeight    = 65.0f,
            targetDate      = "2026-06-29",
            startWeight     = 72.1f,
            currentWeight   = 70.0f,
            weightChange    = -2.1f,
            progressPercent = 42.0f
        ),
        weeklyGoal = WeeklyGoalResponse(
            "2026-05-12",
            "2026-05-18",
            0.7f,
            0.3f,
            true
        ),
        streak = StreakResponse(
            currentStreak       = 1,
            longestStreak       = 3,
            lastDeficitDate     = "2026-05-15"
        ),
        planComparison = PlanComparisonResponse(
            actualWeight     = 70.2f,
            plannedWeight    = 70.0f,
            difference       = -0.2f,
            status           = "ahead"
        ),
        totalEntries = 1,
        lastEntryDate = "2026-05-15"
    )
    // AnalyticsContent gets no view model here, so the chart uses its local 7-day period and taps
    // on the target column open no dialog; the bottom bar is an empty 80dp spacer.
    MaterialTheme {
        Scaffold(
            topBar         = { TopAppBar(title = { Text("Аналитика", fontWeight = FontWeight.SemiBold) }) },
            bottomBar      = { Spacer(Modifier.height(80.dp)) },
            containerColor = BgColor
        ) { padding ->
            AnalyticsContent(response = preview, modifier = Modifier.padding(padding))
        }
    }
}
