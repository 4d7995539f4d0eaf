/*
 * Builds the main screen: a three-page horizontal pager (history, diary, analytics) that opens on
 * the diary, with a floating tab bar, two one-time coachmark overlays and an add-weight dialog
 * stacked above it in one Box. The diary page and the tab bar's plus button report their centers
 * and radii in root coordinates back into MainScreen state. Two LaunchedEffects read those values
 * and the stored coachmark flags to set activeHint, which lets at most one overlay be visible.
 * Dismissing an overlay clears activeHint, marks the hint shown in memory and persists it through
 * CoachmarkPrefs. The plus button's action depends on the current page: it asks the diary to open
 * its add-food sheet, opens the weight dialog, or first scrolls to the diary.
 */
package com.renmeza.app.ui.screens

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.renmeza.app.KaliApplication
import com.renmeza.app.R
import com.renmeza.app.data.network.DiaryEntryResponse
import com.renmeza.app.ui.components.AddWeightDialog
import com.renmeza.app.ui.components.CoachmarkOverlay
import com.renmeza.app.ui.components.CoachmarkPrefs
import com.renmeza.app.ui.components.CoachmarkTail
import com.renmeza.app.ui.navigation.AdManagerEntryPoint
import com.renmeza.app.ui.navigation.DataStoreEntryPoint
import com.renmeza.app.ui.viewmodels.AnalyticsViewModel
import com.renmeza.app.ui.viewmodels.DiaryViewModel
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.launch

/**
 * Page indices are used both by the pager's when-branches and by the tab bar's selection checks,
 * so they must stay 0, 1 and 2 to fit pageCount = 3 below.
 */
private const val PAGE_HISTORY = 0
private const val PAGE_DIARY = 1
private const val PAGE_ANALYTICS = 2

@Composable
fun MainScreen(
    diaryViewModel: DiaryViewModel = hiltViewModel(),
    analyticsViewModel: AnalyticsViewModel = hiltViewModel(),
    onAddFood: () -> Unit = {},
    onAddPhotoToMeal: () -> Unit = {},
    onBarcodeScan: () -> Unit = {},
    onFoodSearch: () -> Unit = {},
    onVoiceInput: () -> Unit = {},
    onCustomRecipe: () -> Unit = {},
    onEditEntry: (DiaryEntryResponse) -> Unit = {},
    onNavigateToSettings: () -> Unit = {},
    onRecipeLibrary: () -> Unit = {},
    onProfile: () -> Unit = {},
    onNavigateToSubscribe: () -> Unit = {},
    onNavigateToStreakHistory: () -> Unit = {}
) {
    val context = LocalContext.current
    // Looked up once and remembered through the Hilt entry point, because a composable cannot take
    // constructor injection. The cast requires the application object to be KaliApplication;
    // otherwise it throws ClassCastException.
    val adManager = remember {
        EntryPointAccessors.fromApplication(
            context.applicationContext as KaliApplication,
            AdManagerEntryPoint::class.java
        ).adManager()
    }
    // The same data store is passed to every CoachmarkPrefs read and write, so both hints keep
    // their shown-flags in one store.
    val coachmarkStore = remember {
        EntryPointAccessors.fromApplication(
            context.applicationContext as KaliApplication,
            DataStoreEntryPoint::class.java
        ).dataStore()
    }
    val pageCount = 3
    // Starts on PAGE_DIARY, so the middle page shows first and both neighbours are one swipe away.
    val pagerState = rememberPagerState(
        initialPage = PAGE_DIARY,
        pageCount = { pageCount }
    )
    val coroutineScope = rememberCoroutineScope()
    // One-shot request flag: the plus button sets it to true, it is passed down as
    // openAddFoodSheet, and DiaryScreen resets it to false through onAddFoodSheetOpenHandled.
    // Without the reset it would stay true, and setting it to true again would not change state,
    // so a later press would not reopen the sheet.
    var requestDiaryAddFoodSheet by remember { mutableStateOf(false) }
    // Controls whether AddWeightDialog is in the composition; only the plus button on the
    // analytics page sets it.
    var showAddWeightDialog by remember { mutableStateOf(false) }

    // Кнопка воды в дневнике — позиция и радиус для подсказки.
    var waterBallCenter by remember { mutableStateOf(Offset.Unspecified) }
    // Stays 0 until DiaryScreen reports a position. The effect below treats a zero radius as not
    // yet measured.
    var waterBallRadius by remember { mutableStateOf(0f) }
    // Кнопка «+» в навбаре — аналогично.
    var fabCenter by remember { mutableStateOf(Offset.Unspecified) }
    var fabRadius by remember { mutableStateOf(0f) }

    // Одна активная подсказка за раз: "water" | "fab" | null.
    var activeHint by remember { mutableStateOf<String?>(null) }

    // Показать подсказку по воде, если её ещё не показывали и известна позиция кнопки.
    val waterShown = remember { mutableStateOf(false) }
    // Restarts each time the diary reports a new center or radius. It shows the water hint only
    // when a real position is known, the hint has not been recorded as shown, and no other hint is
    // active.
    LaunchedEffect(waterBallCenter, waterBallRadius) {
        // In-memory guard: once the hint has been seen, or found already recorded, later position
        // reports skip the store lookup.
        if (waterShown.value) return@LaunchedEffect
        if (waterBallCenter == Offset.Unspecified || waterBallRadius <= 0f) return@LaunchedEffect
        // A hint already recorded in the store is never shown again. Caching that answer in
        // waterShown avoids asking the store on every restart.
        if (CoachmarkPrefs.isWaterButtonShown(coachmarkStore)) {
            waterShown.value = true
            return@LaunchedEffect
        }
        // Only claims the overlay slot when it is free, so the water and FAB hints never overlap.
        if (activeHint == null) activeHint = "water"
    }

    // Вторая подсказка — по кнопке «+» — показывается на вкладке аналитики,
    // если другая подсказка сейчас не показана.
    val fabShown = remember { mutableStateOf(false) }
    // Keyed on the current page as well as the FAB position. Swiping onto the analytics page
    // therefore re-runs the check even when the button has not moved.
    LaunchedEffect(pagerState.currentPage, fabCenter, fabRadius) {
        if (fabShown.value) return@LaunchedEffect
        if (pagerState.currentPage != PAGE_ANALYTICS) return@LaunchedEffect
        if (fabCenter == Offset.Unspecified || fabRadius <= 0f) return@LaunchedEffect
        if (CoachmarkPrefs.isAnalyticsFabShown(coachmarkStore)) {
            fabShown.value = true
            return@LaunchedEffect
        }
        if (activeHint == null) activeHint = "fab"
    }

    Box(modifier = Modifier.fillMaxSize()) {
        // beyondViewportPageCount = 1 keeps one page on each side composed. With the diary in the
        // middle, all three pages stay composed while it is shown, so swiping to either side does
        // not rebuild the neighbour.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxSize(),
            beyondViewportPageCount = 1
        ) { page ->
            when (page) {
                PAGE_HISTORY -> HistoryScreen(diaryViewModel)
                // clipToBounds keeps the diary's drawing inside its own page, so it does not paint
                // over neighbouring pages during a swipe.
                PAGE_DIARY -> Box(modifier = Modifier.fillMaxSize().clipToBounds()) {
                    DiaryScreen(
                        diaryViewModel,
                        adManager = adManager,
                        onAddFood = onAddFood,
                        onAddPhotoToMeal = onAddPhotoToMeal,
                        onBarcodeScan = onBarcodeScan,
                        onFoodSearch = onFoodSearch,
                        onVoiceInput = onVoiceInput,
                        onCustomRecipe = onCustomRecipe,
                        onEditEntry = onEditEntry,
                        onNavigateToSettings = onNavigateToSettings,
                        onNavigateToSubscribe = onNavigateToSubscribe,
                        onNavigateToStreakHistory = onNavigateToStreakHistory,
                        onRecipeLibrary = onRecipeLibrary,
                        onProfile = onProfile,
                        openAddFoodSheet = requestDiaryAddFoodSheet,
                        onAddFoodSheetOpenHandled = { requestDiaryAddFoodSheet = false },
                        onGlassButtonPositioned = { center, radius ->
                            waterBallCenter = center
                            waterBallRadius = radius
                        }
                    )
                }
                // The analytics page receives the same analyticsViewModel that the add-weight
                // dialog below writes to, so a confirmed weight goes to the view model this page
                // uses.
                PAGE_ANALYTICS -> AnalyticsScreen(
                    {},
                    analyticsViewModel
                )
            }
        }

        // Навбар — поверх вьюпейджера, не пропадает при переключении.
        // В дневнике открывает AddFoodSheet, в аналитике — диалог добавления веса, в остальных — свайпает на дневник.
        val onTabSelected: (Int) -> Unit = remember(pagerState, coroutineScope) {
            { page -> coroutineScope.launch { pagerState.scrollToPage(page) } }
        }
        // Remembered with pagerState and coroutineScope as keys, so the tab bar gets the same
        // lambda instance across recompositions. The page is read at click time, not when the
        // lambda is created, so the action always follows the page shown at the moment of the
        // press.
        val onPlusClick: () -> Unit = remember(pagerState, coroutineScope) {
            {
                when (pagerState.currentPage) {
                    PAGE_DIARY -> requestDiaryAddFoodSheet = true
                    PAGE_ANALYTICS -> showAddWeightDialog = true
                    else -> coroutineScope.launch {
                        // From the history page the pager first animates to the diary and only
                        // then raises the sheet request, because the coroutine resumes only after
                        // the scroll finishes. For example, a press on page 0 scrolls to page 1
                        // and then sets requestDiaryAddFoodSheet.
                        pagerState.animateScrollToPage(PAGE_DIARY)
                        requestDiaryAddFoodSheet = true
                    }
                }
            }
        }
        // Placed after the pager in the Box, so it draws above the pages. Tab presses go through
        // onTabSelected, which jumps with scrollToPage and no animation, unlike the animated
        // scroll in onPlusClick.
        KaliTabBar(
            currentPage = pagerState.currentPage,
            onTabSelected = onTabSelected,
            onPlusClick = onPlusClick,
            onPlusButtonPositioned = { center, radius ->
                fabCenter = center
                fabRadius = radius
            },
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .navigationBarsPadding() // поднимаем навбар над системной навигацией
                .padding(horizontal = 14.dp, vertical = 12.dp)
        )

        // Подсказка по кнопке воды — рисуется поверх навбара и контента.
        val onDismissWater: () -> Unit = remember(coroutineScope, coachmarkStore) {
            {
                // Hides the overlay at once. waterShown is set before the store write is launched,
                // so an effect restart that happens before the write completes still returns
                // early.
                activeHint = null
                waterShown.value = true
                coroutineScope.launch { CoachmarkPrefs.markWaterButtonShown(coachmarkStore) }
            }
        }
        // Drawn after the tab bar, so the overlay covers it. It is visible only while activeHint
        // is "water" and targets the position DiaryScreen reported last.
        CoachmarkOverlay(
            visible = activeHint == "water",
            targetCenter = waterBallCenter,
            targetRadiusPx = waterBallRadius,
            title = "Это кнопка воды",
            message = "Центр кольца — кнопка добавления воды. Нажимай на неё, чтобы отметить выпитый стакан в дневнике.",
            tail = CoachmarkTail.BELOW,
            onDismiss = onDismissWater
        )

        // Same dismissal sequence as the water hint, applied to the FAB hint and its own store
        // flag.
        val onDismissFab: () -> Unit = remember(coroutineScope, coachmarkStore) {
            {
                activeHint = null
                fabShown.value = true
                coroutineScope.launch { CoachmarkPrefs.markAnalyticsFabShown(coachmarkStore) }
            }
        }
        // Targets fabCenter and fabRadius, which come from PlusButton's onGloballyPositioned as
        // root-coordinate bounds.
        CoachmarkOverlay(
            visible = activeHint == "fab",
            targetCenter = fabCenter,
            targetRadiusPx = fabRadius,
            title = "Здесь — добавление веса",
            message = "На экране аналитики эта кнопка добавляет замер веса, а не еду. Записывай вес, чтобы видеть динамику.",
            tail = CoachmarkTail.ABOVE,
            onDismiss = onDismissFab
        )

        // The dialog leaves the composition on dismiss, and also after a confirmed entry has been
        // handed to analyticsViewModel.addWeightEntry.
        if (showAddWeightDialog) {
            AddWeightDialog(
                onDismiss = { showAddWeightDialog = false },
                onConfirm = { date, weight, source ->
                    analyticsViewModel.addWeightEntry(date, weight, source)
                    showAddWeightDialog = false
                }
            )
        }
    }
}

// ─── KaliTabBar ─────────────────────────────────────────────────────────────

private val TabBarTop = Color(0xFFFFFFFF)
private val TabBarBottom = Color(0xFFF4F6FA)
private val TabActiveColor = Color(0xFF1A1B1E)
private val TabInactiveColor = Color(0xFFAEB7C4)
/**
 * Pill colours carry their own alpha. TabItem multiplies that alpha by the animated bgAlpha, so
 * the pill fades from these values down to fully transparent.
 */
private val TabPillTop = Color(0x141A1B1E)
private val TabPillBottom = Color(0x0A1A1B1E)

/**
 * Draws the floating bar as one Row: three equal-width tabs, a divider and the plus button. It
 * keeps no state of its own; it reports clicks and the plus button's position upward, and the
 * selected tab is derived from currentPage.
 */
@Composable
private fun KaliTabBar(
    currentPage: Int,
    onTabSelected: (Int) -> Unit,
    onPlusClick: () -> Unit,
    onPlusButtonPositioned: (Offset, Float) -> Unit = { _, _ -> },
    modifier: Modifier = Modifier
) {
    // The same 26 dp radius is used for both shadows, the clip and the drawBehind layers, so every
    // layer follows one outline.
    val barShape = RoundedCornerShape(26.dp)
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(68.dp)
            // Двойная тень: крупный мягкий ореол и более чёткая близкая тень.
            .shadow(
                elevation = 28.dp,
                shape = barShape,
                ambientColor = Color(0x261A2A4A),
                spotColor = Color(0x331A2A4A)
            )
            .shadow(
                elevation = 8.dp,
                shape = barShape,
                ambientColor = Color(0x140E1C36),
                spotColor = Color(0x220E1C36)
            )
            .clip(barShape)
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(TabBarTop, TabBarBottom)
                )
            )
            .drawBehind {
                // drawBehind runs after the gradient background and before the Row's content, so
                // these four layers sit between the fill and the tabs. For a 68 dp bar, the top
                // sheen fades out at 34 dp and the bottom darkening starts at 0.55 × 68 = 37.4 dp.
                // The last stroke is inset by 0.5 dp on the left and 1 dp at the top and is 1 dp
                // smaller. At density 2 it spans x from 1 to W−1 px and y from 2 to H px, so it is
                // centred horizontally but pushed down; its 25.5 dp radius follows the 0.5 dp
                // inset.
                val r = CornerRadius(26.dp.toPx(), 26.dp.toPx())
                // (1) Мягкий спекуляр сверху
                drawRoundRect(
                    brush = Brush.verticalGradient(
                        colors = listOf(
                            Color(0x40FFFFFF),
                            Color.White.copy(alpha = 0f)
                        ),
                        startY = 0f,
                        endY = size.height * 0.5f
                    ),
                    cornerRadius = r
                )
                // (2) Лёгкое затемнение снизу
                drawRoundRect(
                    brush = Brush.verticalGradient(
                        colors = listOf(
                            Color(0x00121F38),
                            Color(0x0F121F38)
                        ),
                        startY = size.height * 0.55f
                    ),
                    cornerRadius = r
                )
                // (3) Светлая кромка по контуру
                drawRoundRect(
                    color = Color(0x66FFFFFF),
                    cornerRadius = r,
                    style = Stroke(width = 1.dp.toPx())
                )
                // (4) Тонкая тёмная кромка со смещением вниз
                drawRoundRect(
                    color = Color(0x12152A4A),
                    topLeft = Offset(0.5.dp.toPx(), 1.dp.toPx()),
                    size = Size(size.width - 1.dp.toPx(), size.height - 1.dp.toPx()),
                    cornerRadius = CornerRadius(25.5.dp.toPx()),
                    style = Stroke(width = 1.dp.toPx())
                )
            }
    ) {
        // Each of the three tabs has weight 1f, so they split equally whatever width remains after
        // the 12 dp side padding, the 1.5 dp divider, the 8 dp spacer and the 48 dp plus button.
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            TabItem(
                title = "История",
                iconRes = R.drawable.ic_tab_history,
                selected = currentPage == PAGE_HISTORY,
                onClick = { onTabSelected(PAGE_HISTORY) },
                modifier = Modifier.weight(1f)
            )
            TabItem(
                title = "Дневник",
                iconRes = R.drawable.ic_tab_diary,
                selected = currentPage == PAGE_DIARY,
                onClick = { onTabSelected(PAGE_DIARY) },
                modifier = Modifier.weight(1f)
            )
            TabItem(
                title = "Аналитика",
                iconRes = R.drawable.ic_tab_analytics,
                selected = currentPage == PAGE_ANALYTICS,
                onClick = { onTabSelected(PAGE_ANALYTICS) },
                modifier = Modifier.weight(1f)
            )
            // Тонкий разделитель между вкладками и FAB-кнопкой
            Box(
                modifier = Modifier
                    .width(1.5.dp)
                    .height(34.dp)
                    .background(
                        brush = Brush.verticalGradient(
                            colors = listOf(
                                Color(0x00C7CDD8),
                                Color(0xFFDDE2EA),
                                Color(0x00C7CDD8)
                            )
                        )
                    )
            )
            Spacer(modifier = Modifier.width(8.dp))
            // Forwards the button's root-coordinate center and radius to MainScreen, which uses
            // them to place the FAB coachmark.
            PlusButton(
                onClick = onPlusClick,
                onPositioned = onPlusButtonPositioned
            )
        }
    }
}

/**
 * Shows one tab as an icon over a label. Selection drives a fading pill behind the icon, and a
 * press briefly scales the whole item down.
 */
@Composable
private fun TabItem(
    title: String,
    iconRes: Int,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Animates from 0 to 1 over 200 ms when the tab becomes selected, and back to 0 when it loses
    // selection. The value scales the pill's alpha.
    val bgAlpha by animateFloatAsState(
        targetValue = if (selected) 1f else 0f,
        animationSpec = tween(200),
        label = "tabBgAlpha"
    )
    // The icon and label switch colour instantly; only the pill fades.
    val color = if (selected) TabActiveColor else TabInactiveColor
    // Микро-анимация нажатия: лёгкое сжатие до 0.93.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    // Spring-animated scale: 1 at rest and 0.93 while pressed. It is fed by the same
    // interactionSource the clickable uses, so the press state comes from real touches.
    val pressedScale by animateFloatAsState(
        targetValue = if (isPressed) 0.93f else 1f,
        animationSpec = spring(stiffness = Spring.StiffnessMediumLow),
        label = "tabScale"
    )
    // graphicsLayer scales the drawn item without changing its measured size, so a pressed tab
    // does not shift its neighbours. indication = null removes the default ripple, which leaves
    // the scale as the only press feedback.
    Column(
        modifier = modifier
            .fillMaxHeight()
            .graphicsLayer {
                scaleX = pressedScale
                scaleY = pressedScale
            }
            .clip(RoundedCornerShape(12.dp))
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClick),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .size(width = 42.dp, height = 30.dp)
                .clip(RoundedCornerShape(15.dp))
                .drawBehind {
                    // Skips drawing entirely when the tab is unselected and the fade has finished.
                    // Midway, at bgAlpha 0.5, the outline alpha is 0.10 × 0.5 = 0.05 and each pill
                    // colour keeps half of its own alpha.
                    if (bgAlpha > 0f) {
                        val r = CornerRadius(15.dp.toPx(), 15.dp.toPx())
                        drawRoundRect(
                            brush = Brush.verticalGradient(
                                colors = listOf(
                                    TabPillTop.copy(alpha = TabPillTop.alpha * bgAlpha),
                                    TabPillBottom.copy(alpha = TabPillBottom.alpha * bgAlpha)
                                )
                            ),
                            cornerRadius = r
                        )
                        // Тонкая обводка пилюли в фирменном цвете вкладки.
                        drawRoundRect(
                            color = TabActiveColor.copy(alpha = 0.10f * bgAlpha),
                            cornerRadius = r,
                            style = Stroke(width = 1.dp.toPx())
                        )
                    }
                },
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = painterResource(iconRes),
                contentDescription = title,
                modifier = Modifier.size(20.dp),
                tint = color
            )
        }
        Spacer(modifier = Modifier.height(2.dp))
        Text(
            text = title,
            color = color,
            fontSize = 10.5.sp,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
            maxLines = 1
        )
    }
}

/**
 * Draws the dark plus button, reports its bounds for the coachmark and scales down to 0.9 while
 * pressed.
 */
@Composable
private fun PlusButton(
    onClick: () -> Unit,
    onPositioned: (Offset, Float) -> Unit = { _, _ -> }
) {
    // Микро-анимация нажатия: лёгкое сжатие до 0.9.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    val pressedScale by animateFloatAsState(
        targetValue = if (isPressed) 0.9f else 1f,
        animationSpec = spring(stiffness = Spring.StiffnessMedium),
        label = "fabScale"
    )
    // Центр и радиус FAB сообщаем в root-координатах через onGloballyPositioned.
    val shape = RoundedCornerShape(16.dp)
    Box(
        modifier = Modifier
            .size(48.dp)
            .onGloballyPositioned { coords ->
                val rect = coords.boundsInRoot()
                // boundsInRoot is in pixels, and the radius is half the width. At density 2 a 48
                // dp button gives a 96 px wide rect and a 48 px radius, centred on the rect's
                // center. When the reported values change, the MainScreen effect keyed on them
                // restarts.
                onPositioned(rect.center, rect.width / 2f)
            }
            .graphicsLayer {
                scaleX = pressedScale
                scaleY = pressedScale
            }
            .shadow(
                elevation = 18.dp,
                shape = shape,
                ambientColor = Color(0x33000000),
                spotColor = Color(0x55000000)
            )
            .shadow(
                elevation = 6.dp,
                shape = shape,
                ambientColor = Color(0x40000000),
                spotColor = Color(0x55000000)
            )
            .clip(shape)
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        Color(0xFF232427),
                        Color(0xFF1A1B1E),
                        Color(0xFF0F0F10)
                    )
                )
            )
            .drawBehind {
                // Adds a sheen over the top half (endY = 0.5 × height, which is 24 dp for the 48
                // dp button) and a faint outline. Both are drawn over the three-stop gradient fill
                // and under the plus icon.
                val r = CornerRadius(16.dp.toPx(), 16.dp.toPx())
                // Топ-блик — белый глянец по верхней половине
                drawRoundRect(
                    brush = Brush.verticalGradient(
                        colors = listOf(
                            Color(0x33FFFFFF),
                            Color.White.copy(alpha = 0f)
                        ),
                        startY = 0f,
                        endY = size.height * 0.5f
                    ),
                    cornerRadius = r
                )
                // Тонкая светлая обводка по контуру
                drawRoundRect(
                    color = Color(0x1FFFFFFF),
                    cornerRadius = r,
                    style = Stroke(width = 1.dp.toPx())
                )
            }
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_add_fab),
            contentDescription = "Добавить",
            modifier = Modifier.size(24.dp),
            tint = Color.White
        )
    }
}
