/*
 * Renders a Compose modal bottom sheet that shows the outcome of a voice food recognition. It has
 * two modes: a summary with the recognised text, macro totals and a protein/fat/carb split, or a
 * list of items that can be swiped away. VoiceResultBottomSheet owns the sheet-level state: the
 * summary/list toggle, the chosen meal key and the names of removed items. It passes that state to
 * VoiceResultBottomSheetContent as MutableState handles and setter lambdas, so both children of
 * the AnimatedContent cross-fade read and write the same values. Pressing a meal button stores its
 * key and calls onConfirm with it at once. The rest of the file holds a second set of layouts
 * built from ParsedFoodItem fields (collapsed and expanded content, per-food cards, meal selector,
 * macro cells), which report removal and meal choice to the caller through callbacks.
 */
package com.renmeza.app.ui.components

import androidx.compose.ui.graphics.Color
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.MutableState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Chat
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Icecream
import androidx.compose.material.icons.outlined.KeyboardArrowDown
import androidx.compose.material.icons.outlined.NightlightRound
import androidx.compose.material.icons.outlined.WbSunny
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontStyle
import coil.compose.AsyncImage
import com.renmeza.app.R
import androidx.compose.foundation.border

// Colour palette for the voice result bottom sheet.
private val RPurple  = Color(0xFF8B7FD4)
private val RGreen   = Color(0xFF4EBF8A)
private val ROrange  = Color(0xFFFF9500)
private val RInk     = Color(0xFF1A1A2E)
private val RGray    = Color(0xFF9AA0AC)
private val RMid     = Color(0xFF7A8290)
private val RSurf    = Color(0xFFF7F8F9)
private val RBorder  = Color(0xFFE8EAEC)
private val RDiv     = Color(0xFFF0F1F3)
/**
 * RProtein, RFat and RCarbs colour the белки, жиры and углев. cells in TotalMacros and
 * CompactFoodDetailCard. RFat and RCarbs hold the same values as ROrange and RPurple, so the fat
 * and carb figures match the orange and purple accents used elsewhere.
 */
private val RProtein = Color(0xFF4CAD72)
private val RFat     = Color(0xFFFF9500)
private val RCarbs   = Color(0xFF8B7FD4)
private val RIngrDot = Color(0xFFC4BDE8)


/** Bottom sheet: recognised text + macros */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun VoiceResultBottomSheet(
    result: VoiceRecognitionResult,
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit,
) {
    // Toggled by the pill above the content: false shows the summary with meal buttons, true shows
    // the item list. It lives in remember, so it starts as the summary each time the sheet enters
    // composition.
    var isExpanded by remember { mutableStateOf(false) }
    // Held as a MutableState object rather than a delegated var, so that this same instance can be
    // handed to the content composable, which writes the key of the pressed meal button into it.
    // It starts at "breakfast".
    val selectedMealState = remember { mutableStateOf("breakfast") }
    // Удалённые айтемы (по имени) — не показываем товар в списке до переоткрытия листа
    val removedItemsState = remember { mutableStateOf(setOf<String>()) }
    // skipPartiallyExpanded opens the sheet straight to full height. confirmValueChange rejects
    // every transition to Hidden, so the state never confirms hiding, while onDismissRequest is
    // still wired to onDismiss.
    val sheetState = androidx.compose.material3.rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
        confirmValueChange = { it != SheetValue.Hidden },
    )

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = Color.White,
        shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
        dragHandle = {
            // Pill-ручка
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 10.dp, bottom = 6.dp),
                contentAlignment = Alignment.Center,
            ) {
                // The visible handle is a 36 by 5 dp rounded bar at half alpha, centred by the
                // full-width parent Box, which also supplies the 10 dp and 6 dp vertical gaps
                // around it.
                Box(
                    modifier = Modifier
                        .width(36.dp)
                        .height(5.dp)
                        .clip(RoundedCornerShape(3.dp))
                        .background(Color(0xFF8E8E93).copy(alpha = 0.5f))
                )
            }
        },
    ) {
        // The toggle row, the 6 dp spacer and the animated content stack top to bottom. Only the
        // animated part changes when isExpanded flips.
        Column(
            modifier = Modifier.fillMaxWidth()
        ) {
            // Тогл: состав ↔ результат
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center,
            ) {
                // The whole pill is the tap target and flips isExpanded. indication = null removes
                // the ripple, and the remembered interaction source keeps one instance across
                // recompositions.
                Row(
                    modifier = Modifier
                        .clip(RoundedCornerShape(20.dp))
                        .background(RPurple.copy(alpha = 0.09f))
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) { isExpanded = !isExpanded }
                        .padding(horizontal = 16.dp, vertical = 7.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    // The label names the mode a tap switches to: the collapse text while the list
                    // is shown, and the dishes label while the summary is shown.
                    Text(
                        text = if (isExpanded) "Свернуть" else "Состав блюд",
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold,
                        color = RPurple,
                        letterSpacing = (-0.01).sp,
                    )
                    // Draws the chevron by hand on a 10 by 6 dp canvas. Every point is a fraction
                    // of the canvas size, so the shape scales with the canvas.
                    Canvas(modifier = Modifier.size(10.dp, 6.dp)) {
                        val path = Path()
                        // Both branches use the same x points (10%, 50% and 90% of the width) and
                        // swap the y values of 15% and 85% of the height. This flips the chevron
                        // vertically without a rotation.
                        if (isExpanded) {
                            // ^ (up chevron)
                            path.moveTo(size.width * 0.1f, size.height * 0.85f)
                            path.lineTo(size.width * 0.5f, size.height * 0.15f)
                            path.lineTo(size.width * 0.9f, size.height * 0.85f)
                        } else {
                            // v (down chevron)
                            path.moveTo(size.width * 0.1f, size.height * 0.15f)
                            path.lineTo(size.width * 0.5f, size.height * 0.85f)
                            path.lineTo(size.width * 0.9f, size.height * 0.15f)
                        }
                        // Round caps and joins soften the two-segment open path. toPx converts the
                        // 1.6 dp width to pixels for the current density inside the draw scope.
                        drawPath(
                            path = path,
                            color = RPurple,
                            style = Stroke(width = 1.6.dp.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round)
                        )
                    }
                }
            }
            // 6dp отступ перед контентом
            Spacer(Modifier.height(6.dp))
            // Fade-переход между сводкой и составом блюд
            androidx.compose.animation.AnimatedContent(
                targetState = isExpanded,
                transitionSpec = {
                    androidx.compose.animation.fadeIn(animationSpec = androidx.compose.animation.core.tween(durationMillis = 200))
                        .togetherWith(androidx.compose.animation.fadeOut(animationSpec = androidx.compose.animation.core.tween(durationMillis = 150)))
                },
                label = "result_mode",
            ) { expanded ->
                VoiceResultBottomSheetContent(result, onConfirm, selectedMealState = selectedMealState, setSelectedMealState = { m -> selectedMealState.value = m }, expanded = expanded, removedItemsState = removedItemsState, setRemovedItemsState = { s -> removedItemsState.value = s })
            }
        }
    }
}

/**
 * Renders one mode of the sheet, chosen by expanded. The state arrives as MutableState handles
 * owned by VoiceResultBottomSheet. Because of that, the outgoing and incoming AnimatedContent
 * children share one meal key and one removed-name set during the fade. Writes go either through
 * the delegated vars or through the setter lambdas, and both end in the same State.value.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun VoiceResultBottomSheetContent(
    result: VoiceRecognitionResult,
    onConfirm: (String) -> Unit,
    selectedMealState: androidx.compose.runtime.MutableState<String>,
    setSelectedMealState: (String) -> Unit,
    expanded: Boolean,
    removedItemsState: androidx.compose.runtime.MutableState<Set<String>>,
    setRemovedItemsState: (Set<String>) -> Unit,
) {
    // These delegates bind to the passed State objects. Assigning selectedMeal below therefore
    // writes the parent's state and recomposes every reader of it.
    var selectedMeal by selectedMealState
    var removedItems by removedItemsState
    // Filters by item name, so removing one entry hides every entry that shares its name. The
    // filter reruns on each recomposition against the current removed set, and the result is not
    // cached.
    val remainingItems = result.itemsWithCalories.filterNot { removedItems.contains(it.item.name) }
    // macros is nullable. The summary block below is drawn only when it is present, while the
    // ratio computation treats null as zero grams.
    val macros = result.macros

    // Turns gram macros into rounded percentage shares of macro calories, at 4 kcal per gram for
    // protein and carbs and 9 for fat. remember(macros) recomputes only when the macros value
    // changes. Example: protein 20 g, fat 10 g and carbs 30 g give 80 + 90 + 120 = 290 kcal.
    // Protein is 8000/290 ≈ 27.6, which rounds to 28. Fat is 9000/290 ≈ 31.0, which rounds to 31.
    // Carbs get the remainder, 100 − 28 − 31 = 41.
    val pfcRatios = remember(macros) {
        val pKcal = 4
        val fKcal = 9
        val cKcal = 4
        // A null macros object counts as zero grams for all three values, which leads to the
        // all-zero branch below.
        val proteinG = macros?.protein ?: 0.0
        val fatG = macros?.fat ?: 0.0
        val carbsG = macros?.carbs ?: 0.0
        val total = proteinG * pKcal + fatG * fKcal + carbsG * cKcal
        if (total > 0) {
            // Math.round on a Double returns a Long, hence the toInt(). Only protein and fat are
            // rounded; carbs take whatever is left, so the three values always sum to 100.
            val pPct = Math.round(proteinG * pKcal / total * 100).toInt()
            val fPct = Math.round(fatG * fKcal / total * 100).toInt()
            val cPct = 100 - pPct - fPct  // remainder
            Triple(pPct, fPct, cPct)
        } else {
            // Zero macro calories give (0, 0, 0). MacroRatioBar then draws nothing, because their
            // sum is not positive.
            Triple(0, 0, 0)
        }
    }

    // The bottom padding of 40 dp comes after verticalScroll, so it lies inside the scrolled
    // content and the last row can scroll clear of the sheet's lower edge.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp)
            .padding(bottom = 40.dp)
    ) {
        // Summary mode shows the recognised text, the totals, the ratio bar and the meal buttons.
        // List mode is the else branch further down.
        if (!expanded) {
            Text(
                text = result.text,
                fontSize = 14.sp,
                color = TextPrimary,
                lineHeight = 20.sp,
            )
            Spacer(Modifier.height(12.dp))

            // When macros is null, the summary ends after the text: no totals, no ratio bar and no
            // meal buttons. In that case onConfirm cannot be reached from this mode.
            if (macros != null) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    /* top-кнопки нет — удалить через свайп влево по карточке из списка */
                    Column(modifier = Modifier.weight(1f)) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.Bottom
                        ) {
                            // Total calories are printed as the raw value with no unit, in red,
                            // baseline-aligned with the gram labels through Alignment.Bottom.
                            Text(
                                text = "${macros.calories}",
                                fontSize = 24.sp,
                                fontWeight = FontWeight.Bold,
                                color = Color(0xFFFF3B30),
                            )
                            Spacer(Modifier.weight(1f))
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(14.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // Gram values use Kotlin's default string conversion, so a Double
                                // keeps its decimal part; for example, 12 g shows as 12.0.
                                MacroLabel("${macros.protein}", "protein")
                                MacroLabel("${macros.fat}", "fat")
                                MacroLabel("${macros.carbs}", "carbs")
                            }
                        }
                        Spacer(Modifier.height(8.dp))
                        // The bar takes the calorie-based percentages from pfcRatios, not the gram
                        // labels above. As a result, fat gets a wider segment per gram than
                        // protein or carbs.
                        MacroRatioBar(pfcRatios.first, pfcRatios.second, pfcRatios.third)
                        Spacer(Modifier.height(6.dp))
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween
                        ) {
                            // Reuses the same three percentages as the bar, so the text and the
                            // segment widths always agree.
                            Text(
                                text = "${pfcRatios.first}%P  ·  ${pfcRatios.second}%F  ·  ${pfcRatios.third}%C",
                                fontSize = 13.sp,
                                color = TextSecondary,
                            )
                            // Shows macros.weight exactly as it is stored, followed by the gram
                            // suffix, at the right edge of the row.
                            Text(
                                text = "Вес ${macros.weight}г",
                                fontSize = 13.sp,
                                color = TextSecondary,
                            )
                        }
                    }
                }

                Spacer(Modifier.weight(1f))
                Spacer(Modifier.height(16.dp))

                /* Кнопки выбора времени приёма: 3 × Button(weight=1f) на всю ширину. */
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Only three meal keys are offered in this mode. The key, not the visible
                    // label, is stored and passed to onConfirm.
                    val mealTypes = listOf(
                        "breakfast" to "Завтрак",
                        "lunch" to "Обед",
                        "dinner" to "Ужин",
                    )
                    // Each press first stores the key in the shared state and then calls onConfirm
                    // with it. One tap therefore both selects and confirms; this mode has no
                    // separate save step.
                    mealTypes.forEach { (key, label) ->
                        Button(
                            onClick = {
                                selectedMeal = key
                                onConfirm(key)
                            },
                            modifier = Modifier.weight(1f).height(40.dp),
                            shape = RoundedCornerShape(12.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = PrimaryBlue,
                                contentColor = Color.White
                            ),
                            elevation = ButtonDefaults.buttonElevation(
                                defaultElevation = 4.dp,
                                pressedElevation = 8.dp
                            ),
                            contentPadding = PaddingValues(horizontal = 4.dp),
                        ) {
                            Text(
                                text = label,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.SemiBold,
                            )
                        }
                    }
                }
            }
        } else {
            // Список: карточки товаров, свайп влево → удалить.
            if (remainingItems.isEmpty()) {
                // Shown when no items are left, whether the result had none or every one has been
                // swiped away.
                Text(
                    text = "Список пуст",
                    fontSize = 14.sp,
                    color = TextSecondary,
                    modifier = Modifier.padding(bottom = 12.dp)
                )
            } else remainingItems.forEach { itemWithCal ->
                val itemName = itemWithCal.item.name
                // The swipe state is remembered at this item's position inside the forEach.
                // confirmValueChange runs when a swipe is about to settle on a target value.
                val dismissState = androidx.compose.material3.rememberSwipeToDismissBoxState(
                    confirmValueChange = { value ->
                        if (value == androidx.compose.material3.SwipeToDismissBoxValue.EndToStart) {
                            // For an end-to-start swipe, this adds the name to the removed set and
                            // returns true to accept the dismissal, and the next recomposition
                            // filters the item out of remainingItems. Any other target returns
                            // false, so the card springs back.
                            setRemovedItemsState(removedItems + itemName)
                            true
                        } else false
                    }
                )
                // Only end-to-start swipes are enabled, which matches the single value accepted
                // above. The red background with the delete label shows through as the card moves
                // left.
                androidx.compose.material3.SwipeToDismissBox(
                    state = dismissState,
                    enableDismissFromStartToEnd = false,
                    enableDismissFromEndToStart = true,
                    backgroundContent = {
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(bottom = 8.dp)
                                .clip(RoundedCornerShape(12.dp))
                                .background(Color(0xFFFF453A))
                                .padding(end = 16.dp),
                            contentAlignment = Alignment.CenterEnd
                        ) {
                            Text("Удалить", color = Color.White, fontSize = 14.sp)
                        }
                    },
                ) {
                    // Each card row shows the name in the remaining width, then protein, fat and
                    // carb grams and the calorie count. The bottom padding comes before the
                    // background, so cards are spaced 8 dp apart, and the background box uses the
                    // same padding to line up.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 8.dp)
                            .height(52.dp)
                            .background(SurfaceGray, RoundedCornerShape(22.dp))
                            .padding(horizontal = 12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // A long name is cut to one line with an ellipsis, so the numbers on the
                        // right always keep their space.
                        Text(
                            text = itemName,
                            fontSize = 14.sp,
                            color = TextPrimary,
                            modifier = Modifier.weight(1f),
                            maxLines = 1,
                            overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis,
                        )
                        Spacer(Modifier.width(8.dp))
                        // Per-item grams are truncated toward zero by toInt(), so 12.9 g shows as
                        // 12. The three numbers appear in protein, fat, carbs order with no
                        // labels.
                        Text(
                            text = "${itemWithCal.macros.protein.toInt()}",
                            fontSize = 12.sp,
                            color = TextSecondary,
                        )
                        Spacer(Modifier.width(3.dp))
                        Text(
                            text = "${itemWithCal.macros.fat.toInt()}",
                            fontSize = 12.sp,
                            color = TextSecondary,
                        )
                        Spacer(Modifier.width(3.dp))
                        Text(
                            text = "${itemWithCal.macros.carbs.toInt()}",
                            fontSize = 12.sp,
                            color = TextSecondary,
                        )
                        Spacer(Modifier.width(4.dp))
                        // The calories are right-aligned and kept to one line. Unlike the grams,
                        // they are printed without conversion.
                        Text(
                            text = "${itemWithCal.macros.calories}",
                            fontSize = 14.sp,
                            fontWeight = FontWeight.SemiBold,
                            color = Color(0xFFFF3B30),
                            maxLines = 1,
                            textAlign = TextAlign.End,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Shows a bold value with a smaller unit word 2 dp to its right. The summary uses it for the three
 * gram figures.
 */
@Composable
private fun MacroLabel(value: String, unit: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(text = value, fontSize = 14.sp, fontWeight = FontWeight.Bold, color = Color(0xFF64D2FF))
        Spacer(Modifier.width(2.dp))
        Text(text = unit, fontSize = 12.sp, color = TextSecondary)
    }
}

@Composable
private fun MacroRatioBar(pPct: Int, fPct: Int, cPct: Int) {
    // Segments are sized by Row weights, so only the ratio between the three numbers matters, not
    // whether they add up to 100. Example: 28, 31 and 41 take 28%, 31% and 41% of the row width.
    val total = pPct + fPct + cPct
    // With no positive total, the bar is left out entirely rather than drawn empty, so the row
    // collapses to nothing.
    if (total <= 0) return
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(5.dp)
            .clip(RoundedCornerShape(2.5.dp))
    ) {
        // weight must be positive, so empty segments are skipped
        if (pPct > 0) Box(modifier = Modifier.weight(pPct.toFloat()).fillMaxHeight().background(Color(0xFF64D2FF)))
        if (fPct > 0) Box(modifier = Modifier.weight(fPct.toFloat()).fillMaxHeight().background(Color(0xFFFF9F0A)))
        if (cPct > 0) Box(modifier = Modifier.weight(cPct.toFloat()).fillMaxHeight().background(Color(0xFF32D74B)))
    }
}

// Small helpers that read and write the voice result bottom sheet's Compose state.

private fun setVoiceSheetFlag(state: MutableState<Boolean>, value: Boolean) { state.value = value }

/**
 * These helpers only read or assign State.value. A read made during composition subscribes the
 * calling composable to later changes of that state.
 */
private fun voiceSheetFlag(state: MutableState<Boolean>): Boolean = state.value

internal fun voiceSheetText(state: MutableState<String>): String = state.value

internal fun voiceSheetWords(state: MutableState<Set<String>>): Set<String> = state.value

// ─── Collapsed content ────────────────────────────────────────────────────────

@Composable
internal fun CollapsedContent(
    result: VoiceRecognitionResult,
    selectedMeal: String,
    onMealSelected: (String) -> Unit,
    onCtaClick: () -> Unit,
) {
    // Lays out, from top to bottom, the recognised badge, the quoted phrase, one row per item, the
    // totals row, the meal selector and the add button. It holds no state: the selected meal comes
    // in as a parameter, and taps go out through onMealSelected and onCtaClick.
    Column(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .padding(bottom = 28.dp),
        verticalArrangement = Arrangement.Top,
    ) {
        VoiceResultBadge()
        Spacer(Modifier.height(8.dp))
        VoiceOriginalPhrase(result.originalText)
        Spacer(Modifier.height(12.dp))

        // Карточки ингредиентов
        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // Lists every entry of result.items. This layout has no removal, so nothing is
            // filtered.
            result.items.forEach { item ->
                Row(
                    Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(12.dp))
                        .background(RSurf)
                        .padding(horizontal = 12.dp, vertical = 9.dp),
                    verticalAlignment    = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    Row(
                        verticalAlignment    = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(9.dp),
                    ) {
                        // The 8 dp dot takes its colour from the item itself, so each entry can
                        // carry its own marker colour.
                        Box(
                            Modifier
                                .size(8.dp)
                                .clip(CircleShape)
                                .background(item.dotColor)
                        )
                        Column {
                            Text(
                                item.name, color = RInk,
                                fontSize = 13.sp, fontWeight = FontWeight.SemiBold, lineHeight = 17.sp,
                            )
                            Text(item.weightLabel, color = RGray, fontSize = 11.sp)
                        }
                    }
                    // The calorie label stays at the right edge through SpaceBetween, whatever the
                    // length of the name column.
                    Text("${item.kcal} ккал", color = RInk, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                }
            }
        }

        Spacer(Modifier.height(12.dp))
        TotalMacros(result)
        Spacer(Modifier.height(12.dp))
        MealSelector(selectedMeal, onMealSelected)
        Spacer(Modifier.height(12.dp))
        CtaButton(onCtaClick)
    }
}

private val RDarkGreen  = Color(0xFF008577)
private val RTeal       = Color(0xFF01A299)
/**
 * RWine tints the delete icon in FoodDetailCard, and RPrimary below tints the chat icon in
 * OriginalPhrase.
 */
private val RWine       = Color(0xFFA8284D)

private val RPrimary    = Color(0xFF375BD2)

@Composable
internal fun ExpandedContent(
    result: VoiceRecognitionResult,
    removedItems: Set<String>,
    onRemoveItem: (String) -> Unit,
    selectedMeal: String,
    onMealChange: (String) -> Unit,
    onConfirm: () -> Unit,
) {
    // Stacks two parts: a scrolling item list and a fixed footer that holds the meal selector and
    // the confirm button.
    Column(modifier = Modifier.fillMaxWidth()) {
        // weight(1f, fill = false) lets the list take at most the space left after the footer, and
        // less when its content is short. This keeps the footer on screen while the list scrolls.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f, fill = false)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp),
        ) {
            ResultBadge()
            Spacer(Modifier.height(8.dp))
            OriginalPhrase(result.originalText)
            Spacer(Modifier.height(12.dp))

            // Items whose name is in removedItems are skipped, so removal is by name. The divider
            // test uses the index in the full list, so a divider follows every shown item except
            // the last entry of result.items.
            result.items.forEachIndexed { index, item ->
                if (item.name !in removedItems) {
                    // onRemove only reports the name upward. The card disappears once the caller
                    // adds that name to removedItems and recomposes.
                    FoodDetailCard(item = item, onRemove = { onRemoveItem(item.name) })
                    if (index < result.items.lastIndex) {
                        Spacer(Modifier.height(12.dp))
                        HorizontalDivider(color = RDiv)
                        Spacer(Modifier.height(12.dp))
                    }
                }
            }
            Spacer(Modifier.height(8.dp))
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                // Top border line above the footer
                .drawWithContent {
                    // The content is drawn first and the line after it. The 1 dp line at y = 0
                    // therefore sits on top of the footer's white background along its top edge.
                    drawContent()
                    drawLine(
                        color = RDiv,
                        start = Offset(0f, 0f),
                        end = Offset(size.width, 0f),
                        strokeWidth = 1.dp.toPx(),
                    )
                }
                .padding(horizontal = 16.dp)
                .padding(top = 10.dp, bottom = 26.dp),
        ) {
            MealSelector(selectedMeal, onMealChange)
            Spacer(Modifier.height(10.dp))
            CtaButton(onConfirm)
        }
    }
}


@Composable
private fun FoodDetailCard(item: ParsedFoodItem, onRemove: () -> Unit) {
    // Totals multiply per-unit values by quantity, and the calories are truncated to Int. Example:
    // 52 kcal per unit at quantity 1.5 gives 78.0, shown as 78, and 2.0 g of protein per unit
    // gives 3.0 g.
    val totalCal = (item.calories * item.quantity).toInt()
    val totProt  = item.protein   * item.quantity
    val totCarb  = item.carbs     * item.quantity
    val totFat   = item.fat       * item.quantity
    val totFiber = item.fiber     * item.quantity
    // tot sums protein, carbs and fat only. Fiber is excluded, and the detail section caps it at
    // this sum.
    val tot      = totProt + totCarb + totFat

    // The expand flag is local to each card instance. chevron animates between 0 and 180 degrees
    // as the flag changes.
    var expanded by remember { mutableStateOf(false) }
    val chevron  by animateFloatAsState(if (expanded) 180f else 0f, label = "chev")

    // Expansion is offered only when at least one scaled macro is positive. Otherwise the name
    // column is not clickable, and the toggle row and detail section are left out.
    val canExpand = totProt > 0f || totCarb > 0f || totFat > 0f

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
    ) {
        // ── Main row ───────────────────────────────────────────────────────────
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(
                modifier = Modifier
                    .weight(1f)
                    .then(
                        if (canExpand) Modifier.clickable { expanded = !expanded }
                        else Modifier
                    ),
            ) {
                Text(
                    text = item.name,
                    style = AppTypography.onboardingTitle.copy(fontSize = 18.sp),
                    color = TextPrimary,
                )
                Spacer(Modifier.height(8.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Gram units show the quantity truncated to whole grams: 150.7 becomes "150g".
                    // Other units show a whole quantity without decimals (2.0 becomes "2") and any
                    // other value with one decimal in the default locale (1.5 becomes "1.5"),
                    // followed by a space and the unit name.
                    val serving = if (item.unitName == "g")
                        "${item.quantity.toInt()}g"
                    else {
                        val qty = if (item.quantity % 1f == 0f) item.quantity.toInt().toString()
                                  else "%.1f".format(item.quantity)
                        "$qty ${item.unitName}"
                    }
                    Text(serving, style = AppTypography.body, color = TextSecondary)
                    Text("  ", style = AppTypography.body)
                    Text(
                        "$totalCal kcal",
                        style = AppTypography.body,
                        color = TextSecondary,
                    )
                    Spacer(Modifier.width(8.dp))
                    // MacroBubbleRow receives the per-unit values, not the quantity-scaled totals
                    // used by the colour bar and the detail section.
                    MacroBubbleRow(
                        protein = item.protein,
                        carbs   = item.carbs,
                        fat     = item.fat,
                    )
                }
                // A non-null emoji is shown as text, which picks the chip colour set
                // instead of the plain macro colours.
                val isEmoji = item.emoji != null
                // The colour bar gets the scaled totals, with tot as the reference sum and fiber
                // passed separately.
                MacroColorBar(
                    protein     = totProt,
                    carbs       = totCarb,
                    fat         = totFat,
                    fiber       = totFiber,
                    total       = tot,
                    proteinCol  = if (isEmoji) MacroChipProtein else MacroProtein,
                    carbsCol    = if (isEmoji) MacroChipCarbs else MacroCarbs,
                    fatCol      = if (isEmoji) MacroChipFat  else MacroFat,
                )
            }

            Spacer(Modifier.width(12.dp))

            // Delete button
            Box(
                modifier = Modifier
                    .size(42.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(CardFill)
                    .clickable(onClick = onRemove),
                contentAlignment = Alignment.Center,
            ) {
                // The delete button calls onRemove directly, with no confirmation step; the parent
                // decides whether the card goes away.
                Icon(
                    Icons.Outlined.Delete,
                    contentDescription = "Remove",
                    tint = RWine,
                    modifier = Modifier.size(18.dp),
                )
            }

            // ── Circular image / emoji with macro tooltip ─────────────────
            Spacer(Modifier.width(12.dp))
            // The same null check as above decides between the emoji chip and a remote image, and
            // also picks the chip background.
            val isEmoji = item.emoji != null
            // The tooltip text uses per-unit grams truncated to whole numbers, not the
            // quantity-scaled totals.
            MacroTooltip.Box(
                text = "P ${item.protein.toInt()}g  ·  C ${item.carbs.toInt()}g  ·  F ${item.fat.toInt()}g",
            ) {
                Box(
                    modifier = Modifier
                        .size(48.dp)
                        .clip(CircleShape)
                        .background(
                            if (isEmoji) MacroChipEmojiBg
                            else Color.Black.copy(alpha = 0.06f)
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    if (isEmoji) {
                        // The emoji itself is rendered as text.
                        Text(item.emoji, fontSize = 22.sp)
                    } else {
                        // The image path is built from the item name, lowercased, with spaces
                        // turned into hyphens: "Greek Salad" becomes "greek-salad.png". If loading
                        // fails, the plate drawable is shown instead.
                        AsyncImage(
                            model = "https://storage.example/storage/v1/object/public/food-images/nobg/${item.name.lowercase().replace(" ", "-")}.png",
                            contentDescription = item.name,
                            modifier = Modifier.size(48.dp),
                            error = painterResource(R.drawable.plate),
                            contentScale = ContentScale.Crop,
                        )
                    }
                }
            }
        }

        // ── Expand / collapse toggle ───────────────────────────────────────
        if (canExpand) {
            Spacer(Modifier.height(8.dp))
            // This is a second tap target for the same flag as the name column; both toggle
            // expanded.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(10.dp))
                    .background(CardFill)
                    .clickable { expanded = !expanded }
                    .padding(horizontal = 0.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center,
            ) {
                Text("Macros", style = AppTypography.bodyMedium.copy(fontSize = 13.sp),
                    color = TextSecondary)
                Spacer(Modifier.width(4.dp))
                // The arrow turns by the animated angle, so it points down when collapsed and up
                // when expanded.
                Icon(
                    Icons.Outlined.KeyboardArrowDown,
                    contentDescription = null,
                    tint = TextSecondary,
                    modifier = Modifier
                        .size(16.dp)
                        .graphicsLayer { rotationZ = chevron },
                )
            }

            // ── Expanded macro detail ──────────────────────────────────────
            AnimatedVisibility(
                visible = expanded,
                enter = expandVertically(animationSpec = tween(220)),
                exit = shrinkVertically(animationSpec = tween(180)),
            ) {
                val isEmoji = item.emoji != null
                Column(
                    modifier = Modifier
                        .padding(top = 8.dp)
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(12.dp))
                        .background(CardFill)
                        .padding(horizontal = 12.dp, vertical = 10.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // Each bar appears only for a positive scaled amount and is measured against
                    // tot. Emoji items use the darker colour set. Fiber is capped at tot, so its
                    // bar cannot exceed the reference sum.
                    if (totProt > 0f) MacroBar("Protein", totProt, tot, if (isEmoji) MacroProteinDark else MacroProtein)
                    if (totCarb > 0f) MacroBar("Carbs",   totCarb, tot, if (isEmoji) MacroCarbsDark else MacroCarbs)
                    if (totFat  > 0f) MacroBar("Fat",     totFat,  tot, if (isEmoji) MacroFatDark  else MacroFat)
                    if (totFiber > 0f) MacroBar("Fiber",   totFiber.coerceAtMost(tot), tot, if (isEmoji) MacroFiberDark else MacroFiber)
                }
            }
        }
    }
}

/**
 * A teal pill with a check label at the top of ExpandedContent, with the fill at 12% alpha of the
 * text colour.
 */
@Composable
private fun ResultBadge() {
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(20.dp))
            .background(Teal.copy(alpha = 0.12f))
            .padding(horizontal = 10.dp, vertical = 5.dp),
    ) {
        Text(text = "✓ RESULT", style = AppTypography.badge, color = Teal)
    }
}

/**
 * Shows the recognised phrase in italics after a small chat icon, on a faint teal panel the full
 * width of its parent.
 */
@Composable
private fun OriginalPhrase(text: String) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(Teal.copy(alpha = 0.08f))
            .padding(horizontal = 10.dp, vertical = 8.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                Icons.Outlined.Chat,
                contentDescription = null,
                tint = RPrimary,
                modifier = Modifier.size(14.dp),
            )
            Text(
                text = text,
                style = AppTypography.body.copy(fontStyle = FontStyle.Italic),
                color = TextSecondary,
                modifier = Modifier.padding(start = 6.dp),
            )
        }
    }
}

// ─────────────────────────────────────────────────────────────────────────────
// Meal type selector (drop-up)
// ─────────────────────────────────────────────────────────────────────────────

private val mealTypes = listOf("BREAKFAST", "LUNCH", "DINNER", "SNACK")

private val RBorderColor = Color(0xFFE2E2E8)

/**
 * Maps uppercase meal keys to an icon: dinner to a moon, snack to an ice cream, and any other
 * string to a sun.
 */
@Composable
private fun mealRightIcon(meal: String): ImageVector = when (meal) {
    "DINNER" -> Icons.Outlined.NightlightRound
    "SNACK" -> Icons.Outlined.Icecream
    else -> Icons.Outlined.WbSunny
}


/** Detalizatsiya card + chiqarish tugma */
@Composable
private fun CompactFoodDetailCard(item: ParsedFoodItem, onRemove: () -> Unit) {
    // A local flag hides this card at once on tap, without waiting for the caller. Because it
    // lives in remember, it is lost if the card leaves composition.
    var removed by remember { mutableStateOf(false) }
    if (removed) return

    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(RSurf)
            .padding(13.dp)
    ) {
        // Sarlavha + ishonch badge
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.SpaceBetween) {
            Text(item.name, color = RInk, fontSize = 14.5.sp, fontWeight = FontWeight.Bold,
                letterSpacing = (-0.02).sp, lineHeight = 19.sp,
                modifier = Modifier.weight(1f).padding(end = 8.dp))
            // SURE gets the green badge and APPROXIMATE the orange one, each on a 10% alpha
            // background of its own colour. The when is an expression, so every confidence value
            // needs a branch.
            val (label, bg, fg) = when (item.confidence) {
                ConfidenceLevel.SURE ->
                    Triple("Уверенно", RGreen.copy(alpha = 0.10f), RGreen)
                ConfidenceLevel.APPROXIMATE ->
                    Triple("Примерно", ROrange.copy(alpha = 0.10f), ROrange)
            }
            Box(Modifier.clip(RoundedCornerShape(6.dp)).background(bg)
                .padding(horizontal = 7.dp, vertical = 2.dp)) {
                Text(label, color = fg, fontSize = 10.sp, fontWeight = FontWeight.Bold)
            }
        }
        Spacer(Modifier.height(3.dp))
        Text(item.weightLabel, color = RGray, fontSize = 12.sp)
        Spacer(Modifier.height(10.dp))

        // Ingredientlar ro'yxati (agar bor bo'lsa)
        if (item.ingredients.isNotEmpty()) {
            // Ingredient rows and their trailing 10 dp spacer appear only when the list is
            // non-empty. Each row shows the name with a small dot and the amount text at the
            // right.
            Column(verticalArrangement = Arrangement.spacedBy(5.dp)) {
                item.ingredients.forEach { ing ->
                    Row(Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween) {
                        Row(verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(7.dp)) {
                            Box(Modifier.size(4.dp).clip(CircleShape).background(RIngrDot))
                            Text(ing.name, color = Color(0xFF475569), fontSize = 12.sp)
                        }
                        Text(ing.amount, color = RGray, fontSize = 11.5.sp)
                    }
                }
            }
            Spacer(Modifier.height(10.dp))
        }

        // 4 MACROS — kalorilar + BZHU rangli raqamlari
        Row(
            Modifier.fillMaxWidth()
                .clip(RoundedCornerShape(10.dp)).background(Color.White)
                .padding(horizontal = 0.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top,
        ) {
            // kcal is converted with toString() and shown without a suffix, while the gram values
            // get a г suffix. Thin dividers separate the four cells.
            FoodMacroCell(item.kcal.toString(), "ккал", RInk)
            MacroDivider()
            FoodMacroCell("${item.protein}г", "белки", RProtein)
            MacroDivider()
            FoodMacroCell("${item.fat}г", "жиры", RFat)
            MacroDivider()
            FoodMacroCell("${item.carbs}г", "углев.", RCarbs)
        }
        Spacer(Modifier.height(9.dp))
        // "Убрать блюдо" — kartani yashiradi va onRemove chaqiradi
        Box(
            Modifier.fillMaxWidth()
                .clip(RoundedCornerShape(10.dp))
                .border(1.dp, RBorder, RoundedCornerShape(10.dp))
                .clickable(remember { MutableInteractionSource() }, null) {
                    // Sets the local flag first, so the next recomposition returns early and the
                    // card is gone even before the caller reacts. It then reports the removal
                    // through onRemove.
                    removed = true; onRemove()
                }
                .padding(vertical = 7.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text("Убрать блюдо", color = RGray, fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold, letterSpacing = (-0.01).sp)
        }
    }
}


@Composable
private fun VoiceResultBadge() {
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .background(RPurple.copy(alpha = 0.10f))
            .padding(horizontal = 10.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(5.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Check mark
        Canvas(modifier = Modifier.size(width = 11.dp, height = 9.dp)) {
            // Three points, given as fractions of the 11 by 9 dp canvas, form a check mark: a
            // short stroke down, then a long one up to the right.
            val p = Path().apply {
                moveTo(size.width * 0.08f, size.height * 0.50f)
                lineTo(size.width * 0.42f, size.height * 0.85f)
                lineTo(size.width * 0.92f, size.height * 0.12f)
            }
            drawPath(p, color = RPurple, style = Stroke(width = 1.7.dp.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round))
        }
        Text("Распознано голосом", color = RPurple, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
    }
}

@Composable
private fun VoiceOriginalPhrase(text: String) {
    // Wraps the phrase in guillemets, in italic mid-grey text.
    Text(
        text       = "«$text»",
        color      = RMid,
        fontSize   = 12.5.sp,
        fontStyle  = FontStyle.Italic,
        lineHeight = 18.sp,
    )
}

@Composable
private fun TotalMacros(result: VoiceRecognitionResult) {
    // Shows the result's total calories and grams side by side, separated by thin dividers. Values
    // are printed as they come, with г after the grams.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(RSurf)
            .padding(vertical = 11.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment     = Alignment.Top,
    ) {
        VoiceMacroCell("${result.totalKcal}",    "ккал",   RInk)
        MacroDivider()
        VoiceMacroCell("${result.totalProtein}г", "белки", RProtein)
        MacroDivider()
        VoiceMacroCell("${result.totalFat}г",    "жиры",  RFat)
        MacroDivider()
        VoiceMacroCell("${result.totalCarbs}г",  "углев.", RCarbs)
    }
}

// ─── Meal type selector ───────────────────────────────────────────────────────

@Composable
private fun MealSelector(selected: String, onSelect: (String) -> Unit) {
    // Offers four options keyed breakfast, lunch, dinner and snack. The option whose key equals
    // selected gets a green fill, border and text; the others stay grey. A tap only calls
    // onSelect, so the highlight moves only once the caller passes the new key back in.
    Text(
        "ПРИЁМ ПИЩИ",
        color = RGray, fontSize = 10.sp, fontWeight = FontWeight.Bold,
        letterSpacing = 0.07.sp, modifier = Modifier.padding(bottom = 7.dp)
    )
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        listOf(
            "breakfast" to "Завтрак",
            "lunch"     to "Обед",
            "dinner"    to "Ужин",
            "snack"     to "Перекус"
        ).forEach { (type, label) ->
            val isSel = selected == type
            // Every option takes an equal share of the width. The border is added only for the
            // selected option, and clicks show no ripple.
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
    // A full-width green button that calls onSave on each tap. It holds no state and does not
    // block repeated taps.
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


// ─── Food macro cells ────────────────────────────────────────────────────────
@Composable
private fun FoodMacroCell(value: String, label: String, color: Color) {
    // Same layout as VoiceMacroCell, with smaller text and a 1 dp gap before the label.
    // CompactFoodDetailCard uses it.
    Column(horizontalAlignment = Alignment.CenterHorizontally,
           verticalArrangement = Arrangement.Top) {
        Text(value, color = color, fontSize = 12.5.sp,
             fontWeight = FontWeight.Bold, letterSpacing = (-0.02).sp)
        Text(label, color = RGray, fontSize = 9.5.sp,
             modifier = Modifier.padding(top = 1.dp))
    }
}

// ─── Voice macro cells ───────────────────────────────────────────────────────
@Composable
private fun VoiceMacroCell(value: String, label: String, color: Color) {
    // Larger value text for the totals row in TotalMacros.
    Column(horizontalAlignment = Alignment.CenterHorizontally,
           verticalArrangement = Arrangement.Top) {
        Text(value, color = color, fontSize = 15.sp,
             fontWeight = FontWeight.Bold, letterSpacing = (-0.02).sp)
        Text(label, color = RGray, fontSize = 10.sp)
    }
}

@Composable
private fun MacroDivider() {
    // A 1 by 28 dp light vertical rule between macro cells.
    Box(Modifier.width(1.dp).height(28.dp)
        .background(Color(0xFFEEEEEE)))
}
