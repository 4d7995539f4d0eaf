/*
 * Shows food items recognised from a photo in a modal bottom sheet and lets the user choose a meal
 * and add the items to the diary. PhotoResultBottomSheet owns all of the state: the editable item
 * list, the selected meal key and the expanded flag. It passes these down to one of two views,
 * PhotoCollapsedContent or PhotoExpandedContent, which only read them and report changes back
 * through callbacks. Both views share the badge, meal selector, macro cells and confirm button
 * defined lower in the file. Confirming always sends the current, possibly trimmed, list together
 * with the selected meal key to the caller.
 */
package com.renmeza.app.ui.components

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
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
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.renmeza.app.data.network.FoodItemResponse

/**
 * Only RsGreen is internal, so other files in the module can reach it; every other palette value
 * is private to this file.
 */
internal val RsGreen    = Color(0xFF4EBF8A)
private val RsInk      = Color(0xFF1A1A2E)
private val RsGray     = Color(0xFF9AA0AC)
private val RsMid      = Color(0xFF7A8290)
private val RsSurf     = Color(0xFFF7F8F9)
private val RsBorder   = Color(0xFFE8EAEC)
private val RsDiv      = Color(0xFFF0F1F3)
private val RsProtein  = Color(0xFF4CAD72)
private val RsFat      = Color(0xFFFF9500)
private val RsCarbs    = Color(0xFF8B7FD4)
private val RsRed      = Color(0xFFF4845F)

/**
 * Indexed by list position modulo its size, so the sixth item (index 5) reuses the first colour
 * and the seventh reuses the second.
 */
private val dotColors = listOf(
    RsCarbs,
    Color(0xFFC4BDE8),
    RsGreen,
    RsFat,
    Color(0xFF4A9EFF),
)

// ─────────────────────────────────────────────────────────────
//  PhotoResultBottomSheet
//  Шторка сразу открывается полностью, без промежуточного состояния.
// ─────────────────────────────────────────────────────────────
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PhotoResultBottomSheet(
    items: List<FoodItemResponse>,
    onDismiss: () -> Unit,
    onConfirm: (List<FoodItemResponse>, mealType: String) -> Unit,
    onEdit: ((FoodItemResponse, mealType: String) -> Unit)? = null,
) {
    // Keyed on items, so a new list from the caller throws away any local removals and starts
    // again from that list. Without the key, fresh recognition results would be ignored while this
    // composable stays in the tree.
    var editableItems by remember(items) { mutableStateOf(items) }
    // Holds a meal key, not a display label. It has no key, so it survives a new items list and
    // starts as "lunch" each time the sheet enters composition.
    var selectedMeal by remember { mutableStateOf("lunch") }
    // Switches the AnimatedContent below between the collapsed and expanded views. It also
    // survives a new items list.
    var isExpanded by remember { mutableStateOf(false) }
    // With skipPartiallyExpanded the sheet opens straight to full height. Because
    // confirmValueChange vetoes Hidden, no gesture can settle the state as hidden; the sheet goes
    // away only when the caller stops composing it.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,  // всегда разворачиваем полностью
        confirmValueChange = { it != SheetValue.Hidden },
    )

    // onDismissRequest is passed straight through, so the caller decides whether a dismissal
    // really closes the sheet.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
        containerColor = Color.White,
        dragHandle = {
            Box(
                modifier = Modifier.fillMaxWidth().padding(top = 10.dp, bottom = 6.dp),
                contentAlignment = Alignment.Center,
            ) {
                // Draws the drag handle: a 40×4 dp pill clipped to a circle shape, which rounds
                // both ends.
                Box(
                    modifier = Modifier.width(40.dp).height(4.dp).clip(CircleShape).background(RsBorder),
                )
            }
        },
    ) {
        // Toggles the two views: "Состав блюд" opens the per-item cards, where a dish can be removed.
        Text(
            if (isExpanded) "Свернуть" else "Состав блюд",
            color = RsGreen, fontSize = 12.sp, fontWeight = FontWeight.SemiBold,
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .clip(RoundedCornerShape(20.dp))
                .background(RsGreen.copy(alpha = 0.1f))
                .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) { isExpanded = !isExpanded }
                .padding(horizontal = 16.dp, vertical = 7.dp),
        )
        Spacer(Modifier.height(6.dp))
        // Entering content fades in over 240 ms while sliding up from a 24 px offset. Outgoing
        // content fades over 200 ms while sliding up to −16 px. togetherWith runs both at once, so
        // the views cross-fade instead of playing one after the other.
        AnimatedContent(
            targetState    = isExpanded,
            transitionSpec = {
                (fadeIn(tween(240)) + slideInVertically(tween(240)) { 24 }) togetherWith
                (fadeOut(tween(200)) + slideOutVertically(tween(200)) { -16 })
            },
            label = "photo_sheet_expand",
        ) { expanded ->
            if (expanded) {
                // Only this view can remove items. `editableItems - item` drops just the first
                // element equal to item, so each tap on a card removes one matching entry, even
                // when the list holds duplicates.
                PhotoExpandedContent(
                    items        = editableItems,
                    onRemove     = { item -> editableItems = editableItems - item },
                    selectedMeal = selectedMeal,
                    onMealSelected = { selectedMeal = it },
                    onConfirm    = { onConfirm(editableItems, selectedMeal) },
                )
            } else {
                // When onEdit is null, onLowConfidence is null too and the collapsed view hides
                // the banner. Otherwise the adapter adds the meal selected at the moment of the
                // tap.
                PhotoCollapsedContent(
                    items          = editableItems,
                    selectedMeal   = selectedMeal,
                    onMealSelected = { selectedMeal = it },
                    onLowConfidence = onEdit?.let { edit ->
                        { item -> edit(item, selectedMeal) }
                    },
                    onConfirm      = { onConfirm(editableItems, selectedMeal) },
                )
            }
        }
    }
}

// ─────────────────────────────────────────────────────────────
//  Свёрнутый вид
// ─────────────────────────────────────────────────────────────
@Composable
internal fun PhotoCollapsedContent(
    items: List<FoodItemResponse>,
    selectedMeal: String,
    onMealSelected: (String) -> Unit,
    onLowConfidence: ((FoodItemResponse) -> Unit)?,
    onConfirm: () -> Unit,
) {
    // Totals are recomputed on every recomposition from the current list, so removals in the
    // expanded view show up here right after collapsing.
    val totalCal  = items.sumOf { it.calories }
    // Each macro is summed as Double, narrowed to Float, and later truncated by TotalMacros.
    // Example: protein 12.6 + 8.7 = 21.3, shown as "21г", while the separate cards show 12 and 8.
    val totalProt = items.sumOf { it.protein.toDouble() }.toFloat()
    val totalFat  = items.sumOf { it.fat.toDouble() }.toFloat()
    val totalCarb = items.sumOf { it.carbs.toDouble() }.toFloat()
    // Picks only the first item that is not high-confidence, so at most one banner appears,
    // however many items are uncertain.
    val lowConfItem = items.firstOrNull { !it.isHighConfidence }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .padding(bottom = 28.dp),
    ) {
        // Бейдж
        PhotoResultBadge(itemCount = items.size)
        Spacer(Modifier.height(12.dp))

        // Баннер низкой уверенности
        if (lowConfItem != null && onLowConfidence != null) {
            // Shown only when there is an uncertain item and the caller supplied onEdit. Tapping
            // it hands that one item to the edit callback.
            LowConfidenceBanner(
                item    = lowConfItem,
                onClick = { onLowConfidence(lowConfItem) },
            )
            Spacer(Modifier.height(12.dp))
        }

        // Список блюд — строки с точкой, названием, граммами и калориями
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(14.dp))
                .background(RsSurf),
        ) {
            // Each row gets a dot colour by its position. Removing an earlier item therefore
            // shifts the colours of the items after it.
            items.forEachIndexed { idx, item ->
                val color = dotColors[idx % dotColors.size]
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp, vertical = 9.dp),
                    horizontalArrangement = Arrangement.spacedBy(9.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Box(
                        modifier = Modifier
                            .size(8.dp)
                            .clip(CircleShape)
                            .background(color),
                    )
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            item.name,
                            color = RsInk,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.SemiBold,
                            lineHeight = 17.sp,
                            maxLines = 2,
                        )
                        // toInt truncates, so a portion of 149.9 g is shown as "~149 г".
                        Text("~${item.portionGrams.toInt()} г", color = RsGray, fontSize = 11.sp)
                    }
                    // softWrap false with maxLines 1 keeps the calorie figure on one line. The
                    // name column takes the leftover width through its weight and wraps to at most
                    // two lines instead.
                    Text(
                        "${item.calories} ккал",
                        color = RsInk,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                        softWrap = false,
                        maxLines = 1,
                    )
                }
                // A divider goes only between rows, never after the last one. An empty list draws
                // no rows and no dividers.
                if (idx < items.lastIndex) {
                    HorizontalDivider(
                        modifier  = Modifier.padding(horizontal = 12.dp),
                        thickness = 0.5.dp,
                        color     = RsBorder.copy(alpha = 0.6f),
                    )
                }
            }
        }
        Spacer(Modifier.height(12.dp))

        // БЖУ итого
        TotalMacros(
            calories = totalCal,
            protein  = totalProt,
            fat      = totalFat,
            carbs    = totalCarb,
        )
        Spacer(Modifier.height(12.dp))

        // The same selectedMeal state feeds both views, so a choice made here is still there after
        // expanding.
        MealSelector(selectedMeal = selectedMeal, onSelect = onMealSelected)
        Spacer(Modifier.height(12.dp))

        // Disabled when the list is empty, so an empty list can never be confirmed.
        ConfirmCta(
            itemCount      = items.size,
            enabled        = items.isNotEmpty(),
            onConfirm      = onConfirm,
        )
    }
}

// ─────────────────────────────────────────────────────────────
//  Развёрнутый вид
// ─────────────────────────────────────────────────────────────
@Composable
internal fun PhotoExpandedContent(
    items: List<FoodItemResponse>,
    onRemove: (FoodItemResponse) -> Unit,
    selectedMeal: String,
    onMealSelected: (String) -> Unit,
    onConfirm: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
    ) {
        // Скролл-зона
        val scroll = rememberScrollState()
        // weight(1f, fill = false) lets the scroll area be as tall as its content but never taller
        // than the space left after the footer. That keeps the meal selector and button visible
        // when there are many cards.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f, fill = false)
                .verticalScroll(scroll)
                .padding(horizontal = 16.dp),
        ) {
            PhotoResultBadge(itemCount = items.size)
            Spacer(Modifier.height(12.dp))

            // Same positional colouring as the collapsed view, so an item keeps the same dot
            // colour in both views.
            items.forEachIndexed { idx, item ->
                val color = dotColors[idx % dotColors.size]
                // Each card's remove action sends its own item to the sheet's removal lambda. The
                // list then shrinks, and this loop recomposes with the new indices.
                ExpandedFoodCard(
                    item     = item,
                    color    = color,
                    onRemove = { onRemove(item) },
                )
                if (idx < items.lastIndex) Spacer(Modifier.height(8.dp))
            }
            Spacer(Modifier.height(12.dp))
        }

        // Футер: разделитель + meal selector + CTA
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(horizontal = 16.dp)
                .padding(top = 10.dp, bottom = 26.dp),
        ) {
            // The footer is drawn after the scroll area with a white background, so it stays fixed
            // below the scrolling cards.
            HorizontalDivider(
                modifier  = Modifier.padding(bottom = 12.dp),
                color     = RsDiv,
            )
            MealSelector(selectedMeal = selectedMeal, onSelect = onMealSelected)
            Spacer(Modifier.height(10.dp))
            // Removing every card here disables the button. The only way out is then the caller's
            // dismissal or a new items list.
            ConfirmCta(itemCount = items.size, enabled = items.isNotEmpty(), onConfirm = onConfirm)
        }
    }
}

// ─────────────────────────────────────────────────────────────
//  Карточка блюда в развёрнутом виде
// ─────────────────────────────────────────────────────────────
@Composable
private fun ExpandedFoodCard(
    item: FoodItemResponse,
    color: Color,
    onRemove: () -> Unit,
) {
    // The chip colour and label depend only on isHighConfidence; there is no graded confidence
    // value.
    val confColor 	= if (item.isHighConfidence) RsGreen else RsRed
    val confLabel 	= if (item.isHighConfidence) "Уверенно" else "Примерно"
    // animateContentSize sits after the padding, so height changes inside the card animate instead
    // of jumping.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(RsSurf)
            .padding(14.dp)
            .animateContentSize(),
    ) {
        // Заголовок карточки
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier
                    .size(8.dp)
                    .clip(CircleShape)
                    .background(color),
            )
            Column(modifier = Modifier.weight(1f)) {
                // The "Похоже на..." prefix appears above the name only for low-confidence items.
                if (!item.isHighConfidence) {
                    Text(
                        "Похоже на...",
                        color    = RsFat,
                        fontSize = 11.sp,
                        lineHeight = 14.sp,
                    )
                }
                Text(
                    item.name,
                    color      = RsInk,
                    fontSize   = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 20.sp,
                    maxLines   = 3,
                )
                Text(
                    "Порция: ~${item.portionGrams.toInt()} г",
                    color    = RsGray,
                    fontSize = 12.sp,
                )
            }
            // The confidence chip's outline uses confColor at 40 % alpha, while its text uses the
            // full colour.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .border(1.dp, confColor.copy(alpha = 0.4f), RoundedCornerShape(8.dp))
                    .padding(horizontal = 8.dp, vertical = 3.dp),
            ) {
                Text(confLabel, color = confColor, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
            }
        }

        // Состав — только если есть ингредиенты
        if (item.ingredients.isNotEmpty()) {
            Spacer(Modifier.height(10.dp))
            Text("Ингредиенты:", color = RsGray, fontSize = 11.sp, modifier = Modifier.padding(bottom = 3.dp))
            // Ingredient grams are truncated with toInt, the same as portions.
            item.ingredients.forEach { ing ->
                Text("• ${ing.name} — ${ing.grams.toInt()} г", color = RsMid, fontSize = 12.sp, lineHeight = 18.sp)
            }
        }

        Spacer(Modifier.height(10.dp))
        // Макросы
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top,
        ) {
            // The card's values are truncated one by one, so their sum can differ from the
            // collapsed total (see the totals above).
            MacroCell(item.calories.toString(), "ккал", RsInk)
            MacroDividerV()
            MacroCell("${item.protein.toInt()}г", "белки", RsProtein)
            MacroDividerV()
            MacroCell("${item.fat.toInt()}г", "жиры", RsFat)
            MacroDividerV()
            MacroCell("${item.carbs.toInt()}г", "углев.", RsCarbs)
        }

        Spacer(Modifier.height(10.dp))
        HorizontalDivider(thickness = 0.5.dp, color = RsBorder)
        // The remove control below has no ripple (indication is null). It calls onRemove directly,
        // and the sheet removes the item from its list.
        Spacer(Modifier.height(8.dp))

        // Убрать блюдо
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(8.dp))
                .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = onRemove)
                .padding(horizontal = 10.dp, vertical = 5.dp),
        ) {
            Text("Убрать из списка", color = RsRed, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}

// ─────────────────────────────────────────────────────────────
//  Общие компоненты
// ─────────────────────────────────────────────────────────────

@Composable
private fun PhotoResultBadge(itemCount: Int) {
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .background(RsGreen.copy(alpha = 0.1f))
            .padding(horizontal = 10.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(5.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Draws a check mark inside a 12×10 dp box. The points are fractions of the canvas size,
        // roughly (1, 5), (5, 8.5) and (11, 1.2) in dp. The 1.8 dp stroke width is converted to
        // pixels through the draw scope's density.
        Canvas(modifier = Modifier.size(12.dp, 10.dp)) {
            drawPath(
                path = Path().apply {
                    moveTo(size.width * 0.08f, size.height * 0.5f)
                    lineTo(size.width * 0.42f, size.height * 0.85f)
                    lineTo(size.width * 0.92f, size.height * 0.12f)
                },
                color = RsGreen,
                style = Stroke(width = 1.8.dp.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round),
            )
        }
        // Joins the count with dishWord, so 1 gives "Распознано 1 блюдо" and 5 gives "Распознано 5
        // блюд".
        Text(
            "Распознано $itemCount ${dishWord(itemCount)}",
            color = RsGreen,
            fontSize = 11.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

/**
 * Truncates the summed macros with toInt and lays out four equal cells separated by vertical
 * dividers.
 */
@Composable
private fun TotalMacros(
    calories: Int,
    protein: Float,
    fat: Float,
    carbs: Float,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(RsSurf)
            .padding(vertical = 11.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top,
    ) {
        MacroCell(calories.toString(), "ккал", RsInk)
        MacroDividerV()
        MacroCell("${protein.toInt()}г", "белки", RsProtein)
        MacroDividerV()
        MacroCell("${fat.toInt()}г", "жиры", RsFat)
        MacroDividerV()
        MacroCell("${carbs.toInt()}г", "углев.", RsCarbs)
    }
}

/**
 * Draws the caption and then a row of four equally weighted chips. Tapping a chip reports its key,
 * not its label, through onSelect.
 */
@Composable
private fun MealSelector(selectedMeal: String, onSelect: (String) -> Unit) {
    Text(
        "ПРИЁМ ПИЩИ",
        color = RsGray,
        fontSize = 10.sp,
        fontWeight = FontWeight.Bold,
        letterSpacing = 0.07.sp,
        modifier = Modifier.padding(bottom = 7.dp),
    )
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // The keys are the strings that reach onConfirm. If selectedMeal matches none of them, no
        // chip is highlighted.
        val meals = listOf("breakfast" to "Завтрак", "lunch" to "Обед", "dinner" to "Ужин", "snack" to "Перекус")
        meals.forEach { (key, label) ->
            val active = selectedMeal == key
            // The active chip gets a tinted fill, and a border through `then`. Inactive chips get
            // an empty Modifier, so they have no border. The remember inside the loop works
            // because the list order is fixed.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(10.dp))
                    .background(if (active) RsGreen.copy(alpha = 0.11f) else RsSurf)
                    .then(if (active) Modifier.border(1.dp, RsGreen.copy(alpha = 0.3f), RoundedCornerShape(10.dp)) else Modifier)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = { onSelect(key) },
                    )
                    .padding(vertical = 8.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(label, color = if (active) RsGreen else RsGray, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
            }
        }
    }
}

/**
 * The button colours come from ButtonDefaults with only the container colour overridden, so the
 * disabled look uses the theme defaults.
 */
@Composable
private fun ConfirmCta(itemCount: Int, enabled: Boolean, onConfirm: () -> Unit) {
    Button(
        onClick  = onConfirm,
        modifier = Modifier.fillMaxWidth().height(52.dp),
        enabled  = enabled,
        shape    = RoundedCornerShape(14.dp),
        colors   = ButtonDefaults.buttonColors(containerColor = RsGreen),
    ) {
        // Counts of 0 and 1 both give the plain label. For 3 it gives "Добавить 3 блюда в
        // дневник".
        Text(
            text = if (itemCount <= 1)
                "Добавить в дневник"
            else
                "Добавить $itemCount ${dishWord(itemCount)} в дневник",
            color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold,
        )
    }
}

/**
 * Shows a value over a smaller centred label. The caller formats the value, including any unit.
 */
@Composable
private fun MacroCell(value: String, label: String, valueColor: Color) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(value, color = valueColor, fontSize = 15.sp, fontWeight = FontWeight.Bold, letterSpacing = (-0.02).sp)
        Text(label, color = RsGray, fontSize = 10.sp, textAlign = TextAlign.Center)
    }
}

/**
 * A 1 dp wide, 28 dp tall bar placed between MacroCells, aligned to the top of the row.
 */
@Composable
private fun MacroDividerV() {
    Box(modifier = Modifier.width(1.dp).height(28.dp).background(RsBorder))
}

/**
 * Draws an accent bar, a prompt that fills the remaining width, and an action button that calls
 * onClick.
 */
@Composable
private fun LowConfidenceBanner(item: FoodItemResponse, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(Color(0xFFFFF6EE))
            .padding(horizontal = 12.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(modifier = Modifier.width(3.dp).height(34.dp).clip(RoundedCornerShape(2.dp)).background(RsRed))
        Text(
            "Это домашнее блюдо? Уточни рецепт — буду считать точнее.",
            modifier = Modifier.weight(1f),
            color = RsInk, fontSize = 12.sp, lineHeight = 16.sp,
        )
        // Only this button is clickable; the prompt text and the rest of the row do nothing when
        // tapped.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(9.dp))
                .background(RsGreen)
                .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = onClick)
                .padding(horizontal = 12.dp, vertical = 8.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text("Уточнить", color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}

/**
 * Picks the Russian plural form of "dish" from the last two digits. Examples: 1 and 21 give
 * "блюдо"; 3 and 24 give "блюда"; 11, 13 and 0 give "блюд". A negative n has a negative remainder,
 * so it falls to "блюд".
 */
private fun dishWord(n: Int): String = when {
    n % 10 == 1 && n % 100 != 11 -> "блюдо"
    n % 10 in 2..4 && n % 100 !in 12..14 -> "блюда"
    else -> "блюд"
}
