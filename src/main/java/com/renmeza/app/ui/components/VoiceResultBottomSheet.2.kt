package com.renmeza.app.ui.components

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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

private val RPurple = Color(0xFF8B7FD4)

/** Bottom sheet: recognised text + macros */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun VoiceResultBottomSheet(
    result: VoiceRecognitionResult,
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit,
) {
    var isExpanded by remember { mutableStateOf(false) }
    // This state lives above AnimatedContent, so the chosen meal survives a mode switch. State
    // remembered inside the animated content would be lost each time the outgoing branch is
    // disposed.
    val selectedMealState = remember { mutableStateOf("breakfast") }
    // Удалённые айтемы (по имени) — не показываем товар в списке до переоткрытия листа
    val removedItemsState = remember { mutableStateOf(setOf<String>()) }
    // A drag can never settle the sheet at Hidden. With skipPartiallyExpanded it opens straight to
    // full height, with no half-open stop.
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
        Column(
            modifier = Modifier.fillMaxWidth()
        ) {
            // Тогл: состав ↔ результат
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center,
            ) {
                // indication = null turns off the ripple on the toggle pill. The remembered
                // interaction source keeps the same instance across recompositions.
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
                    Text(
                        text = if (isExpanded) "Свернуть" else "Состав блюд",
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold,
                        color = RPurple,
                        letterSpacing = (-0.01).sp,
                    )
                    // The chevron points down while collapsed and up while expanded. It matches
                    // the "Состав блюд" / "Свернуть" label above.
                    Canvas(modifier = Modifier.size(10.dp, 6.dp)) {
                        // The ends stay between 10 % and 90 % of the width and 15 % and 85 % of
                        // the height. This keeps the round caps of the 1.6 dp stroke inside the
                        // 10×6 dp box.
                        val path = Path()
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
    var selectedMeal by selectedMealState
    var removedItems by removedItemsState
    val removedItemsSet = removedItems
    // Items are filtered by name. If two items share a name, swiping one away hides both.
    val remainingItems = result.itemsWithCalories.filterNot { removedItemsSet.contains(it.item.name) }
    val macros = result.macros

    // Shares of energy, not of grams: protein and carbs count 4 kcal per gram and fat 9. Example:
    // 20 protein, 10 fat, 30 carbs gives 80 + 90 + 120 = 290, so 28 % protein, 31 % fat and 41 %
    // carbs. The block reruns only when macros changes.
    val pfcRatios = remember(macros) {
        val pKcal = 4
        val fKcal = 9
        val cKcal = 4
        val pKJ = macros?.protein ?: 0.0
        val fKJ = macros?.fat ?: 0.0
        val cKJ = macros?.carbs ?: 0.0
        val total = pKJ * pKcal + fKJ * fKcal + cKJ * cKcal
        // A null macros, or all zeros, yields (0, 0, 0). MacroRatioBar then draws nothing, so
        // nothing here divides by zero.
        if (total > 0) {
            val pPct = Math.round(pKJ * pKcal / total * 100).toInt()
            val fPct = Math.round(fKJ * fKcal / total * 100).toInt()
            // Taking carbs as the remainder makes the three figures add up to exactly 100, even
            // after rounding.
            val cPct = 100 - pPct - fPct  // remainder
            Triple(pPct, fPct, cPct)
        } else {
            Triple(0, 0, 0)
        }
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp)
            .padding(bottom = 40.dp)
    ) {
        // The collapsed mode shows the text, the totals and the meal buttons. The expanded mode
        // shows only the swipeable item list.
        if (!expanded) {
            Text(
                text = result.text,
                fontSize = 14.sp,
                color = TextPrimary,
                lineHeight = 20.sp,
            )
            Spacer(Modifier.height(12.dp))

            // The meal buttons sit inside this check. With no macros the collapsed view shows only
            // the recognised text and offers no way to call onConfirm.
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
                                // Values are printed with their default string form and no
                                // rounding, unlike the per-item figures in the list.
                                MacroLabel("${macros.protein}", "protein")
                                MacroLabel("${macros.fat}", "fat")
                                MacroLabel("${macros.carbs}", "carbs")
                            }
                        }
                        Spacer(Modifier.height(8.dp))
                        // The bar and the text below it use the same rounded percentages, so they
                        // always agree.
                        MacroRatioBar(pfcRatios.first, pfcRatios.second, pfcRatios.third)
                        Spacer(Modifier.height(6.dp))
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween
                        ) {
                            Text(
                                text = "${pfcRatios.first}%P  ·  ${pfcRatios.second}%F  ·  ${pfcRatios.third}%C",
                                fontSize = 13.sp,
                                color = TextSecondary,
                            )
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
                    val mealTypes = listOf(
                        "breakfast" to "Завтрак",
                        "lunch" to "Обед",
                        "dinner" to "Ужин",
                    )
                    // A tap records the meal and confirms it at once; there is no separate confirm
                    // step. onConfirm gets the key ("breakfast", "lunch" or "dinner"), not the
                    // Russian label.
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
                Text(
                    text = "Список пуст",
                    fontSize = 14.sp,
                    color = TextSecondary,
                    modifier = Modifier.padding(bottom = 12.dp)
                )
            } else remainingItems.forEach { itemWithCal ->
                val itemName = itemWithCal.item.name
                // The state is remembered per position in this loop, not per item name.
                val dismissState = androidx.compose.material3.rememberSwipeToDismissBoxState(
                    confirmValueChange = { value ->
                        if (value == androidx.compose.material3.SwipeToDismissBoxValue.EndToStart) {
                            // Adding to the set gives a new Set instance, which lets the state
                            // write trigger recomposition. The removed item then drops out of
                            // remainingItems.
                            setRemovedItemsState(removedItems + itemName)
                            // Returning true lets the card finish its swipe-away. Every other
                            // target returns false, so the card springs back.
                            true
                        } else false
                    }
                )
                // Only a right-to-left swipe deletes. The other direction is disabled both here
                // and in confirmValueChange.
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
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 8.dp)
                            .height(52.dp)
                            .background(SurfaceGray, RoundedCornerShape(22.dp))
                            .padding(horizontal = 12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = itemName,
                            fontSize = 14.sp,
                            color = TextPrimary,
                            modifier = Modifier.weight(1f),
                            maxLines = 1,
                            overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis,
                        )
                        Spacer(Modifier.width(8.dp))
                        // toInt() drops the fraction, so 7.9 shows as 7. Calories are printed as
                        // they are.
                        Text(
                            text = "${itemWithCal.food.protein.toInt()}",
                            fontSize = 12.sp,
                            color = TextSecondary,
                        )
                        Spacer(Modifier.width(3.dp))
                        Text(
                            text = "${itemWithCal.food.fat.toInt()}",
                            fontSize = 12.sp,
                            color = TextSecondary,
                        )
                        Spacer(Modifier.width(3.dp))
                        Text(
                            text = "${itemWithCal.food.carbs.toInt()}",
                            fontSize = 12.sp,
                            color = TextSecondary,
                        )
                        Spacer(Modifier.width(4.dp))
                        Text(
                            text = "${itemWithCal.food.calories}",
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

@Composable
private fun MacroLabel(value: String, unit: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(text = value, fontSize = 14.sp, fontWeight = FontWeight.Bold, color = Color(0xFF64D2FF))
        Spacer(Modifier.width(2.dp))
        Text(text = unit, fontSize = 12.sp, color = TextSecondary)
    }
}

/**
 * Draws nothing when the three values add up to zero or less. Otherwise each positive value takes
 * its share of the width as a weight.
 */
@Composable
private fun MacroRatioBar(pPct: Int, fPct: Int, cPct: Int) {
    val total = pPct + fPct + cPct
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
