/*
 * Shows the result of turning free text into dishes in a bottom sheet. It has a collapsed view
 * with totals and dish lines, and an expanded view with per-dish cards that can be removed; both
 * end in a meal selector and an add button. The sheet owns the expanded flag and the selected
 * meal. removedItems is a MutableState, so a caller can supply and keep it; otherwise a remembered
 * empty set is used. The toggle above the content flips expanded, and everything else goes to
 * TextResultBottomSheetContent.
 */
package com.renmeza.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renmeza.app.data.repository.TextConfidence
import com.renmeza.app.ui.viewmodels.TextCalculationResult
import com.renmeza.app.ui.viewmodels.TextParsedDish

private val TrBlue = Color(0xFF4A9EFF)
private val TrInk = Color(0xFF1A1A2E)
private val TrGray = Color(0xFF9AA0AC)
private val TrSurf = Color(0xFFF7F8F9)

/**
 * Keys and labels for the meal selector, in the same order as mealOptions.
 */
private val TrMeals = listOf("breakfast" to "Завтрак", "lunch" to "Обед", "dinner" to "Ужин", "snack" to "Перекус")

/**
 * Result of the text calculation: a summary, or the dishes one by one (where a dish can be
 * dropped), a meal choice and the add button. onConfirm gets the meal key.
 */
@Composable
fun TextResultBottomSheet(
    result: TextCalculationResult,
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit,
    removedItems: androidx.compose.runtime.MutableState<Set<String>> = remember { mutableStateOf(emptySet()) },
) {
    // The sheet opens in the collapsed view.
    val expanded = remember { mutableStateOf(false) }
    // The meal choice starts at lunch whatever the time of day, and it is kept while the sheet
    // stays composed.
    val selectedMeal = remember { mutableStateOf("lunch") }
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        containerColor = Color.White,
        shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
    ) {
        // The label names the action a tap will take: «Состав блюд» while collapsed, «Свернуть»
        // while expanded.
        Text(
            if (expanded.value) "Свернуть" else "Состав блюд",
            color = TrBlue,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.align(Alignment.CenterHorizontally).clip(RoundedCornerShape(20.dp))
                .background(TrBlue.copy(alpha = 0.1f)).clickable { expanded.value = !expanded.value }
                .padding(horizontal = 16.dp, vertical = 7.dp),
        )
        Spacer(Modifier.height(6.dp))
        TextResultBottomSheetContent(expanded.value, result, onConfirm, removedItems, selectedMeal)
    }
}

@Composable
internal fun TextCollapsedContent(
    result: TextCalculationResult,
    selectedMeal: String,
    onMealChange: (String) -> Unit,
    onConfirm: () -> Unit,
) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp).padding(bottom = 28.dp)) {
        // Echoes the user's original text inside guillemets.
        Text("«${result.originalText}»", color = TrGray, fontSize = 12.5.sp)
        Spacer(Modifier.height(12.dp))
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
            // Totals come from result as they are and are truncated, so 12.9 g of protein shows as
            // "12г". They are not recomputed from the dishes listed below.
            TextTotalCell("${result.totalKcal}", "ккал")
            TextTotalCell("${result.totalProtein.toInt()}г", "белки")
            TextTotalCell("${result.totalFat.toInt()}г", "жиры")
            TextTotalCell("${result.totalCarbs.toInt()}г", "углев.")
        }
        Spacer(Modifier.height(12.dp))
        // Every dish in result is listed here, because this view does not consult removedItems.
        result.dishes.forEach { dish ->
            Row(Modifier.fillMaxWidth().padding(vertical = 3.dp), horizontalArrangement = Arrangement.SpaceBetween) {
                Text("${dish.name} · ${dish.approxLabel()}", color = TrInk, fontSize = 13.sp)
                Text("${dish.kcal} ккал", color = TrInk, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            }
        }
        Spacer(Modifier.height(12.dp))
        TextMealSelector(selectedMeal, onMealChange)
        Spacer(Modifier.height(12.dp))
        TextCtaButton(onConfirm)
    }
}

@Composable
internal fun TextExpandedContent(
    result: TextCalculationResult,
    removedItems: Set<String>,
    onItemRemove: (String) -> Unit,
    selectedMeal: String,
    onMealChange: (String) -> Unit,
    onConfirm: () -> Unit,
) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp).padding(bottom = 28.dp)) {
        // Dishes whose name is in removedItems are hidden. Matching is by name, so two dishes that
        // share a name disappear together when one × is tapped.
        result.dishes.filter { it.name !in removedItems }.forEach { dish ->
            Column(
                Modifier.fillMaxWidth().padding(vertical = 4.dp).clip(RoundedCornerShape(14.dp)).background(TrSurf)
                    .padding(12.dp)
            ) {
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Text(dish.name, color = TrInk, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
                    // The × reports the dish name to onItemRemove; this view does not change the
                    // set itself.
                    Text(
                        "×",
                        color = TrGray,
                        fontSize = 18.sp,
                        modifier = Modifier.clip(CircleShape).clickable { onItemRemove(dish.name) }.padding(horizontal = 8.dp),
                    )
                }
                // Macros are truncated with toInt, unlike the rounded "%.0f" used in the diary
                // rows, so 8.9 g of fat reads "Ж 8".
                Text(
                    "${dish.approxLabel()} · ${dish.kcal} ккал · Б ${dish.protein.toInt()} · Ж ${dish.fat.toInt()} · У ${dish.carbs.toInt()}",
                    color = TrGray,
                    fontSize = 12.sp,
                )
                // Ingredient lines show names only, without weights.
                dish.ingredients.forEach { ing ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Box(Modifier.size(4.dp).clip(CircleShape).background(TrBlue))
                        Spacer(Modifier.width(6.dp))
                        Text(ing.name, color = TrInk, fontSize = 12.sp)
                    }
                }
            }
        }
        Spacer(Modifier.height(12.dp))
        TextMealSelector(selectedMeal, onMealChange)
        Spacer(Modifier.height(12.dp))
        TextCtaButton(onConfirm)
    }
}

/** An approximate weight is marked with "~", as in the live parse. */
private fun TextParsedDish.approxLabel(): String =
    if (confidence == TextConfidence.APPROXIMATE) "~$weightLabel" else weightLabel

@Composable
private fun TextTotalCell(value: String, label: String) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(value, color = TrInk, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        Text(label, color = TrGray, fontSize = 10.sp)
    }
}

@Composable
private fun TextMealSelector(selected: String, onSelect: (String) -> Unit) {
    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        // The chip whose key equals selected is filled. Tapping any chip, including the one
        // already selected, passes its key to onSelect.
        TrMeals.forEach { (key, label) ->
            val isSelected = key == selected
            Text(
                label,
                color = if (isSelected) Color.White else TrInk,
                fontSize = 12.sp,
                modifier = Modifier.clip(RoundedCornerShape(10.dp)).background(if (isSelected) TrBlue else TrSurf)
                    .clickable { onSelect(key) }.padding(horizontal = 10.dp, vertical = 6.dp),
            )
        }
    }
}

@Composable
private fun TextCtaButton(onConfirm: () -> Unit) {
    // Always enabled. onConfirm takes no argument, so the meal key is not passed from here.
    Button(
        onClick = onConfirm,
        modifier = Modifier.fillMaxWidth().height(52.dp),
        shape = RoundedCornerShape(14.dp),
        colors = ButtonDefaults.buttonColors(containerColor = TrBlue),
    ) { Text("Добавить в дневник", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold) }
}
