/*
 * Builds the diary page from DiaryViewModel state and the add-food, paywall, streak and review
 * dialogs layered over it. View model flows are collected as State objects and handed to items
 * that are remembered once, so the page items read live values without being rebuilt. Adding food
 * goes through a gate: the AdOrSubscribeDialog when isAdRequired says so, then the method sheet,
 * then chooseMethod. chooseMethod either routes to a screen callback or opens a paywall once free
 * recognitions are used up. A rewarded ad can unlock one sheet opening, a paywalled method, or a
 * streak repair.
 */
package com.renmeza.app.ui.screens

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.widget.Toast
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
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.renmeza.app.data.network.DiaryEntryResponse
import com.renmeza.app.data.network.SuggestionItem
import com.renmeza.app.ui.components.AdOrSubscribeDialog
import com.renmeza.app.ui.components.BJUProgress
import com.renmeza.app.ui.components.DayProgress
import com.renmeza.app.ui.components.MacroSummaryContent
import com.renmeza.app.ui.components.MealEntryItemContent
import com.renmeza.app.ui.components.PhotoPaywallBottomSheet
import com.renmeza.app.ui.components.StreakMilestoneDialog
import com.renmeza.app.ui.components.StreakRepairDialog
import com.renmeza.app.ui.components.TextPaywallBottomSheet
import com.renmeza.app.ui.components.VoicePaywallBottomSheet
import com.renmeza.app.ui.components.mealMeta
import com.renmeza.app.ui.navigation.DataStoreEntryPoint
import com.renmeza.app.ui.navigation.RuStoreReviewEntryPoint
import com.renmeza.app.ui.navigation.TelemetryEntryPoint
import com.renmeza.app.ui.viewmodels.DiaryViewModel
import com.renmeza.app.ui.viewmodels.StreakViewModel
import com.renmeza.app.ui.viewmodels.SubscriptionViewModel
import com.renmeza.app.util.ReviewPromptPolicy
import com.renmeza.app.util.RuStoreReviewLauncher
import com.renmeza.app.util.Telemetry
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.renmeza.app.util.RuStoreReviewResult
import com.renmeza.app.util.YandexRewardedAdManager
import dagger.hilt.android.EntryPointAccessors
import java.time.LocalDate
import java.time.LocalTime
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Способы из листа добавления еды. Фото, камера, текст и голос — ИИ-распознавание. */
private enum class AddMethod(val title: String, val subtitle: String, val icon: String, val recognition: Boolean) {
    /**
     * Entry order is the row order in AddFoodSheet; a true recognition flag makes the method
     * subject to the free-recognition limit and selects a paywall in the paywall block.
     */
    CAMERA("Камера", "Сфотографировать блюдо", "📷", true),
    PHOTO("Фото", "Распознать блюдо по фото", "🖼", true),
    TEXT("Текстом", "Найти блюдо по описанию", "✍️", true),
    VOICE("Голосом", "Рассказать, что съели", "🎙", true),
    BARCODE("Штрихкод", "Отсканировать упаковку", "▥", false),
    RECIPE("Из рецептов", "Добавить сохранённый рецепт", "📖", false),
    RECIPE_LIBRARY("Мои рецепты", "Найти, создать или изменить рецепт", "🔎", false),
}

/** An entry point of the application's Hilt component, looked up once per composition. */
@Composable
private fun <T> rememberAppEntryPoint(entryPoint: Class<T>): T {
    val context = LocalContext.current
    // Keyed on the class, so recompositions reuse the same instance and only a different class
    // causes a new lookup through the application context.
    return remember(entryPoint) { EntryPointAccessors.fromApplication(context.applicationContext, entryPoint) }
}

/**
 * Walks down the ContextWrapper chain, because LocalContext may be a wrapper around the Activity;
 * it returns null when the chain ends without one.
 */
private tailrec fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}

/**
 * Страница «Дневник»: шапка со стриком, неделя, кольцо калорий с кнопкой воды, баннеры после
 * добавления, четыре приёма пищи. «+» открывает лист способов добавления; перед ним действует
 * проверка рекламы или подписки ([SubscriptionViewModel.isAdRequired]), а ИИ-способы после
 * исчерпания бесплатных распознаваний показывают пейволл.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DiaryScreen(
    viewModel: DiaryViewModel,
    adManager: YandexRewardedAdManager,
    onAddFood: () -> Unit = {},
    onAddPhotoToMeal: () -> Unit = {},
    onBarcodeScan: () -> Unit = {},
    onFoodSearch: () -> Unit = {},
    onVoiceInput: () -> Unit = {},
    onCustomRecipe: () -> Unit = {},
    onEditEntry: (DiaryEntryResponse) -> Unit = {},
    onNavigateToSettings: () -> Unit = {},
    onNavigateToSubscribe: () -> Unit = {},
    onNavigateToStreakHistory: () -> Unit = {},
    onRecipeLibrary: () -> Unit = {},
    onProfile: () -> Unit = {},
    openAddFoodSheet: Boolean = false,
    onAddFoodSheetOpenHandled: () -> Unit = {},
    onGlassButtonPositioned: (Offset, Float) -> Unit = { _, _ -> },
    streakViewModel: StreakViewModel = hiltViewModel(),
    subscriptionViewModel: SubscriptionViewModel = hiltViewModel(),
    reviewStore: DataStore<Preferences> = rememberAppEntryPoint(DataStoreEntryPoint::class.java).dataStore(),
    reviewLauncher: RuStoreReviewLauncher = rememberAppEntryPoint(RuStoreReviewEntryPoint::class.java).reviewLauncher(),
    telemetry: Telemetry = rememberAppEntryPoint(TelemetryEntryPoint::class.java).telemetry(),
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // Collected as State objects, not delegated values, so the remembered derived states and items
    // can read .value later and track changes themselves.
    val uiState = viewModel.uiState.collectAsState()
    val waterState = viewModel.waterState.collectAsState()
    val weekHistory = viewModel.weekHistoryState.collectAsState()
    val selectedDate = viewModel.selectedDate.collectAsState()
    val suggestions by viewModel.suggestionsState.collectAsState()
    val streakUi = streakViewModel.ui.collectAsState()
    val ads by subscriptionViewModel.uiState.collectAsState()

    // Defaults to the meal for the current time of day at first composition; meal cards and the
    // meal sheet change it before opening the add-food sheet.
    val addFoodSheetMealType = remember { mutableStateOf(mealTypeForTime(LocalTime.now())) }
    val showAddFoodSheet = remember { mutableStateOf(false) }
    val showRepairDialog = remember { mutableStateOf(false) }
    // Meal type whose entry sheet is open; null means no meal sheet is shown.
    var openedMeal by remember { mutableStateOf<String?>(null) }
    // The rewarded ad unlocks one opening of the add-food sheet.
    var adUnlocked by remember { mutableStateOf(false) }
    // Non-null shows the paywall for that method; it is set only by chooseMethod, so it always
    // holds a recognition method.
    var paywall by remember { mutableStateOf<AddMethod?>(null) }
    var showReviewDialog by remember { mutableStateOf(false) }

    fun toast(text: String) = Toast.makeText(context, text, Toast.LENGTH_SHORT).show()

    /** Shows the rewarded ad; onRewarded runs only when the whole video was watched. */
    fun watchAd(onRewarded: () -> Unit) {
        // The ad is shown over an Activity, so a context with none ends in a toast without calling
        // the ad manager.
        val activity = context.findActivity()
        if (activity == null) {
            toast("Реклама сейчас недоступна")
            return
        }
        adManager.showAd(activity, onRewarded = onRewarded, onFailed = { toast("Не удалось показать рекламу") })
    }

    // Maps each method to its navigation callback; it is also called after a rewarded ad, which
    // skips the limit check.
    fun route(method: AddMethod) = when (method) {
        AddMethod.CAMERA -> onAddPhotoToMeal()
        AddMethod.PHOTO -> onAddFood()
        AddMethod.TEXT -> onFoodSearch()
        AddMethod.VOICE -> onVoiceInput()
        AddMethod.BARCODE -> onBarcodeScan()
        AddMethod.RECIPE -> onCustomRecipe()
        AddMethod.RECIPE_LIBRARY -> onRecipeLibrary()
    }

    fun chooseMethod(method: AddMethod) {
        // Closing the sheet and dropping adUnlocked first means one ad unlock covers exactly one
        // pick, whatever the pick leads to.
        showAddFoodSheet.value = false
        adUnlocked = false
        // Free AI recognitions are counted by the server; once they are used up, a non-subscriber
        // sees the paywall of that input method.
        if (method.recognition && !ads.isSubscriber && ads.recognitionsUsed >= ads.recognitionsLimit) {
            paywall = method
        } else {
            route(method)
        }
    }

    // The streak pill flashes and refreshes after every entry added through this view model.
    LaunchedEffect(Unit) {
        // Fetches the streak once, then collect suspends for the life of the composition, so every
        // entry added later triggers the collector.
        streakViewModel.refreshState()
        viewModel.entryAddedEvents.collect(StreakRefreshCollector(streakViewModel))
    }
    // Coming back from an editor or an add-food screen: the view model outlives the page, so the
    // day and the ad status are fetched again (the first composition is covered by init).
    LaunchedEffect(Unit) {
        if (uiState.value.dayData != null) {
            viewModel.refreshTodayIfNeeded()
            viewModel.loadDay()
            viewModel.loadWater()
            subscriptionViewModel.loadAdStatus()
        }
    }
    // Set by the caller's navigation; reporting it as handled lets the caller clear the flag so
    // the sheet does not reopen when this screen is shown again.
    LaunchedEffect(openAddFoodSheet) {
        if (openAddFoodSheet) {
            showAddFoodSheet.value = true
            onAddFoodSheetOpenHandled()
        }
    }
    // Review prompt: the policy decides from the server's recognition counter.
    LaunchedEffect(ads.isLoading, ads.recognitionsUsed) {
        // Waits until the ad status has loaded so the policy is not asked with a placeholder
        // counter; the recognitionsUsed key re-checks after every change.
        if (ads.isLoading) return@LaunchedEffect
        val used = ads.recognitionsUsed
        if (!ReviewPromptPolicy.shouldShow(reviewStore, used)) return@LaunchedEffect
        // Recorded before launching, so a re-run of this effect for the same count is stopped by
        // the policy check instead of prompting twice.
        val attempt = ReviewPromptPolicy.markShown(reviewStore, used)
        // Shown and AlreadyReviewed record completion in the screen scope; Failed falls back to
        // the in-app ReviewPromptDialog.
        reviewLauncher.tryLaunch { result ->
            telemetry.reviewPromptAttempt(attempt, used, result.toString())
            when (result) {
                RuStoreReviewResult.Shown, RuStoreReviewResult.AlreadyReviewed ->
                    scope.launch { ReviewPromptCompletion(reviewStore)() }
                is RuStoreReviewResult.Failed -> showReviewDialog = true
            }
        }
    }

    // Remembered without keys: derivedStateOf recomputes from the uiState reads inside, and a
    // missing dayData counts as zero eaten for each macro.
    val bjuProgress = remember {
        derivedStateOf {
            val s = uiState.value
            BJUProgress(
                protein = s.dayData?.totalProtein ?: 0f,
                proteinTarget = s.dailyProteinTarget,
                fat = s.dayData?.totalFat ?: 0f,
                fatTarget = s.dailyFatTarget,
                carbs = s.dayData?.totalCarbs ?: 0f,
                carbsTarget = s.dailyCarbsTarget,
            )
        }
    }
    // Reading uiState.value inside let subscribes this derived value to the UI state, so it
    // recomputes even though getRemainingKcal reads from the view model.
    val remaining = remember { derivedStateOf { uiState.value.let { viewModel.getRemainingKcal() } } }
    // Builds one DayProgress per day from the earliest loaded date up to today: earliest ten days
    // ago gives 11 days, and an empty history starts six days back and gives 7.
    val weekDays = remember {
        derivedStateOf {
            val today = LocalDate.now()
            val selected = selectedDate.value
            val limit = uiState.value.dailyKcalLimit
            val byDate = weekHistory.value.days.associateBy { it.date }
            // The strip spans the loaded range, which ends today (at least the last week).
            val first = weekHistory.value.days.mapNotNull { runCatching { LocalDate.parse(it.date) }.getOrNull() }
                .minOrNull() ?: today.minusDays(6)
            generateSequence(first) { it.plusDays(1) }.takeWhile { !it.isAfter(today) }.map { date ->
                val kcal = if (date == selected && uiState.value.dayData != null) {
                    uiState.value.dayData?.totalCalories ?: 0
                } else {
                    byDate[date.toString()]?.totalCalories ?: 0
                }
                DayProgress(date, kcal, limit, isToday = date == today, isSelected = date == selected)
            }.toList()
        }
    }
    // Same subscription trick as remaining; each meal's derived list is remembered once in the
    // lines below.
    fun mealEntries(mealType: String) = derivedStateOf { uiState.value.let { viewModel.getEntriesForMeal(mealType) } }
    val breakfastEntries = remember { mealEntries("breakfast") }
    val lunchEntries = remember { mealEntries("lunch") }
    val dinnerEntries = remember { mealEntries("dinner") }
    val snackEntries = remember { mealEntries("snack") }

    // Items are remembered once, so they keep the callbacks from the first composition and get
    // live data only through the State holders passed in.
    val header = remember { DiaryHeaderItem(onNavigateToStreakHistory, onNavigateToSettings, streakUi, showRepairDialog) }
    val weekItem = remember { DiaryScreenWeekItem(viewModel::selectDate, weekDays) }
    val nutritionItem = remember {
        // The glass button adds 250 through addWater each tap; the position callback is passed
        // through to the caller.
        DiaryScreenNutritionItem({ viewModel.addWater(250) }, onGlassButtonPositioned, bjuProgress, uiState, remaining, waterState)
    }
    // A meal card opens the meal sheet for its type; it also gets the add-food holders so it can
    // open the add sheet for that meal directly.
    val breakfastItem = remember { DiaryScreenBreakfastItem({ openedMeal = "breakfast" }, breakfastEntries, addFoodSheetMealType, showAddFoodSheet) }
    val lunchItem = remember { DiaryScreenLunchItem({ openedMeal = "lunch" }, lunchEntries, addFoodSheetMealType, showAddFoodSheet) }
    val dinnerItem = remember { DiaryScreenDinnerItem({ openedMeal = "dinner" }, dinnerEntries, addFoodSheetMealType, showAddFoodSheet) }
    val snackItem = remember { DiaryScreenSnackItem({ openedMeal = "snack" }, snackEntries, addFoodSheetMealType, showAddFoodSheet) }

    // Read once here for the conditional banners; the items read their own State holders.
    val ui = uiState.value
    val navBarPadding = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    LazyColumn(
        modifier = Modifier.fillMaxSize().background(Color(0xFFF4F6FA)),
        contentPadding = PaddingValues(start = 16.dp, end = 16.dp, bottom = 120.dp + navBarPadding),
    ) {
        // Stable keys keep each item's state when banners or the error line appear or vanish above
        // the meal cards.
        item(key = "header") { with(header) { Content() } }
        item(key = "week") { weekItem(this) }
        item(key = "nutrition") {
            val itemScope = this
            // The norms come from the profile, so the ring leads there.
            Box(Modifier.clickable(onClick = onProfile)) { nutritionItem(itemScope) }
        }
        ui.error?.let { error ->
            item(key = "error") {
                Text(error, color = Color(0xFFE5533D), fontSize = 13.sp, modifier = Modifier.padding(bottom = 12.dp))
            }
        }
        if (ui.showOverageBanner) {
            item(key = "overage") {
                DiaryBanner(
                    title = "Дневная норма превышена на ${-remaining.value} ккал",
                    text = ui.justAddedKcal?.let { "Последнее блюдо: +$it ккал." } ?: "",
                    color = Color(0xFFE5533D),
                    onDismiss = viewModel::dismissOverage,
                )
            }
        }
        if (ui.showSuggestionBanner) {
            item(key = "suggestions") {
                DiaryBanner(
                    title = "Осталось ${remaining.value} ккал",
                    text = (ui.justAddedKcal?.let { "+$it ккал. " } ?: "") + "Что можно съесть дальше:",
                    color = ActiveGreen,
                    onDismiss = viewModel::dismissSuggestion,
                ) {
                    if (suggestions.isLoading) Text("Подбираем блюда…", color = textSecondary, fontSize = 13.sp)
                    suggestions.suggestions.forEach { suggestion ->
                        SuggestionRow(suggestion) { viewModel.addSuggestionToDiary(suggestion, addFoodSheetMealType.value) }
                    }
                }
            }
        }
        item(key = "breakfast") { breakfastItem(this) }
        item(key = "lunch") { lunchItem(this) }
        item(key = "dinner") { dinnerItem(this) }
        item(key = "snack") { snackItem(this) }
    }

    // ── Meal sheet: entries with move, edit and delete ──
    openedMeal?.let { meal ->
        DiaryMealSheet(
            mealType = meal,
            entries = viewModel.getEntriesForMeal(meal),
            onMove = { entry, newMeal -> viewModel.moveEntryToMeal(entry.id, newMeal) },
            onEdit = { entry ->
                openedMeal = null
                onEditEntry(entry)
            },
            onDelete = { entry -> viewModel.deleteEntry(entry.id) },
            onAdd = {
                openedMeal = null
                openAddFoodSheetForMeal(addFoodSheetMealType, showAddFoodSheet, meal)
            },
            onDismiss = { openedMeal = null },
        )
    }

    // ── Add-food gate and sheet ──
    if (showAddFoodSheet.value) {
        val meal = addFoodSheetMealType.value
        // Shows the gate unless a rewarded ad already unlocked this opening; isAdRequired decides
        // per meal type.
        if (!adUnlocked && ads.let { subscriptionViewModel.isAdRequired(meal) }) {
            // Starts from the current readiness so an ad loaded earlier enables the button at
            // once.
            var adReady by remember { mutableStateOf(adManager.isAdReady()) }
            LaunchedEffect(Unit) {
                adManager.loadAd()
                // Polls every 500ms until the ad is ready; the loop ends when the dialog leaves
                // composition, which cancels the effect.
                while (!adManager.isAdReady()) delay(500)
                adReady = true
            }
            // Watching to the end sets adUnlocked; showAddFoodSheet is still true, so the next
            // recomposition replaces this dialog with the method sheet.
            AdOrSubscribeDialog(
                mealName = mealMeta(meal).displayName.lowercase(),
                isAdReady = adReady,
                onWatchAd = { watchAd { adUnlocked = true } },
                onSubscribe = {
                    showAddFoodSheet.value = false
                    onNavigateToSubscribe()
                },
                onDismiss = { showAddFoodSheet.value = false },
            )
        } else {
            // Dismissing the sheet also drops adUnlocked, so reopening it asks for a new ad when
            // one is required.
            AddFoodSheet(
                mealName = mealMeta(meal).displayName,
                onMethod = ::chooseMethod,
                onDismiss = {
                    showAddFoodSheet.value = false
                    adUnlocked = false
                },
            )
        }
    }

    paywall?.let { method ->
        LaunchedEffect(method) {
            // Preloads the ad the paywall offers and logs the method name in lower case, such as
            // text for TEXT.
            adManager.loadAd()
            subscriptionViewModel.trackPaywallShown(method.name.lowercase())
        }
        val onDismiss = { paywall = null }
        val onPremiumClick = {
            paywall = null
            onNavigateToSubscribe()
        }
        // A fully watched ad closes the paywall and routes the method directly, skipping the
        // recognition limit for this one use.
        val onAdClick = {
            watchAd {
                paywall = null
                route(method)
            }
        }
        // Only recognition methods reach here, so the else branch serves VOICE.
        when (method) {
            AddMethod.CAMERA, AddMethod.PHOTO -> PhotoPaywallBottomSheet(onDismiss, onPremiumClick, onAdClick)
            AddMethod.TEXT -> TextPaywallBottomSheet(onDismiss, onPremiumClick, onAdClick)
            else -> VoicePaywallBottomSheet(onDismiss, onPremiumClick, onAdClick)
        }
    }

    // ── Streak: repair (free for a subscriber, otherwise after a video) and milestones ──
    if (showRepairDialog.value) {
        // A streak not yet loaded gives a longest value of 0 in the dialog.
        val streak = streakUi.value.state
        // Only non-subscribers need the ad, so it is preloaded for them and checked again if
        // subscription status changes.
        LaunchedEffect(ads.isSubscriber) { if (!ads.isSubscriber) adManager.loadAd() }
        StreakRepairDialog(
            longest = streak?.longest ?: 0,
            isSubscriber = ads.isSubscriber,
            inProgress = streakUi.value.repairInProgress,
            onConfirm = {
                showRepairDialog.value = false
                if (ads.isSubscriber) streakViewModel.repair() else watchAd { streakViewModel.repair() }
            },
            onDismiss = { showRepairDialog.value = false },
        )
    }
    // Keyed on the error value: null shows nothing, and the same message twice in a row toasts
    // only once.
    LaunchedEffect(streakUi.value.repairError) {
        streakUi.value.repairError?.let { toast("Не удалось восстановить серию: $it") }
    }
    // Stays on screen until consumePendingMilestone clears the pending value.
    streakUi.value.pendingMilestone?.let { days ->
        StreakMilestoneDialog(days = days, onDismiss = streakViewModel::consumePendingMilestone)
    }

    // Leave records completion the same way as a shown store prompt; Later only logs the
    // dismissal.
    if (showReviewDialog) {
        ReviewPromptDialog(
            onLeave = {
                showReviewDialog = false
                telemetry.reviewFallbackOpened()
                scope.launch { ReviewPromptCompletion(reviewStore)() }
            },
            onLater = {
                showReviewDialog = false
                telemetry.reviewFallbackDismissed()
            },
        )
    }
}

/**
 * Banner tinted with its colour at 10% alpha; the content slot holds the suggestion rows, and an
 * empty text line is left out.
 */
@Composable
private fun DiaryBanner(
    title: String,
    text: String,
    color: Color,
    onDismiss: () -> Unit,
    content: @Composable () -> Unit = {},
) {
    Column(
        Modifier
            .fillMaxWidth()
            .padding(bottom = 16.dp)
            .clip(RoundedCornerShape(18.dp))
            .background(color.copy(alpha = 0.10f))
            .padding(14.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(title, color = color, fontSize = 15.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            Text(
                "✕",
                color = textSecondary,
                fontSize = 16.sp,
                modifier = Modifier.clickable(onClick = onDismiss).padding(4.dp).semantics { contentDescription = "Закрыть" },
            )
        }
        if (text.isNotEmpty()) Text(text, color = textPrimary, fontSize = 13.sp)
        content()
    }
}

/**
 * Grams are rounded to whole numbers by %.0f, so 152.6 shows as 153; the round plus button adds
 * this suggestion.
 */
@Composable
private fun SuggestionRow(suggestion: SuggestionItem, onAdd: () -> Unit) {
    Row(Modifier.fillMaxWidth().padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(suggestion.dishName, color = textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Medium)
            Text(
                "${"%.0f".format(suggestion.suggestedPortionGrams)} г · ${suggestion.estimatedCalories} ккал · ${suggestion.reason}",
                color = textSecondary,
                fontSize = 12.sp,
            )
        }
        Box(
            Modifier
                .size(32.dp)
                .clip(CircleShape)
                .background(cardWhite)
                .clickable(onClick = onAdd)
                .semantics { contentDescription = "Добавить ${suggestion.dishName}" },
            contentAlignment = Alignment.Center,
        ) { Text("+", color = ActiveGreen, fontSize = 18.sp, fontWeight = FontWeight.Bold) }
    }
}

/**
 * One row per AddMethod entry in declaration order; a click passes the method on, and chooseMethod
 * closes the sheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun AddFoodSheet(
    mealName: String,
    onMethod: (AddMethod) -> Unit,
    onDismiss: () -> Unit,
) {
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = cardWhite) {
        Column(Modifier.fillMaxWidth().navigationBarsPadding().padding(horizontal = 20.dp)) {
            Text("Добавить в «$mealName»", color = textPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(12.dp))
            AddMethod.entries.forEach { method ->
                Row(
                    Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(14.dp))
                        .clickable { onMethod(method) }
                        .padding(vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Box(
                        Modifier.size(40.dp).clip(CircleShape).background(Color(0xFFF0F1F2)),
                        contentAlignment = Alignment.Center,
                    ) { Text(method.icon, fontSize = 18.sp) }
                    Spacer(Modifier.width(12.dp))
                    Column {
                        Text(method.title, color = textPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                        Text(method.subtitle, color = textSecondary, fontSize = 12.sp)
                    }
                }
            }
            Spacer(Modifier.height(16.dp))
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun DiaryMealSheet(
    mealType: String,
    entries: List<DiaryEntryResponse>,
    onMove: (DiaryEntryResponse, String) -> Unit,
    onEdit: (DiaryEntryResponse) -> Unit,
    onDelete: (DiaryEntryResponse) -> Unit,
    onAdd: () -> Unit,
    onDismiss: () -> Unit,
) {
    val meta = mealMeta(mealType)
    // Totals treat null nutrient fields as zero; rememberUpdatedState wraps each sum in State
    // holders that MacroSummaryContent reads, refreshed on every recomposition.
    val totalCalories = rememberUpdatedState(entries.sumOf { it.calories ?: 0 })
    val totalProtein = rememberUpdatedState(entries.fold(0f) { s, e -> s + (e.protein ?: 0f) })
    val totalFat = rememberUpdatedState(entries.fold(0f) { s, e -> s + (e.fat ?: 0f) })
    val totalCarbs = rememberUpdatedState(entries.fold(0f) { s, e -> s + (e.carbs ?: 0f) })
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = cardWhite) {
        Column(Modifier.fillMaxWidth().navigationBarsPadding()) {
            Row(Modifier.padding(horizontal = 20.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(meta.displayName, color = meta.labelColor, fontSize = 20.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                Text(
                    "+ Добавить",
                    color = ActiveGreen,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.clickable(onClick = onAdd).padding(6.dp),
                )
            }
            // MacroSummaryContent is built with the holders and then invoked as a composable in
            // the same expression.
            MacroSummaryContent(meta.iconColor, totalCalories, totalProtein, totalFat, totalCarbs)()
            HorizontalDivider(color = Color(0xFFF4F5F6))
            // An empty meal shows this line above an empty list.
            if (entries.isEmpty()) {
                Text("Нет записей", color = textSecondary, fontSize = 14.sp, modifier = Modifier.padding(20.dp))
            }
            LazyColumn {
                // Rows are keyed by entry id, so moving or deleting an entry keeps the other rows'
                // state attached to the right entries.
                items(count = entries.size, key = { entries[it].id }) { index ->
                    MealEntryItemContent(
                        entries,
                        meta.iconColor,
                        meta.iconColor.copy(alpha = 0.12f),
                        onMove,
                        onEdit,
                        onDelete,
                        entries,
                    )(this, index)
                }
            }
            Spacer(Modifier.height(16.dp))
        }
    }
}
