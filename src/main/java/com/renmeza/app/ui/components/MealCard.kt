/*
 * Turns a meal_type string into display metadata and draws one meal's card from a list of diary
 * entries. MealCard looks up the metadata through mealMeta and sums calories and macros across the
 * entries. It then lays out a header row (icon, title with totals, add button) and one line per
 * entry below it. The card and its add button carry separate callbacks, so a tap on the card and a
 * tap on the plus do different things. Any meal_type other than breakfast, lunch or dinner,
 * including an unknown one, gets the snack label, colours and icon.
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renmeza.app.data.network.DiaryEntryResponse

/** Название, цвета и значок приёма пищи по его meal_type. */
fun mealMeta(mealType: String): MealMeta = when (mealType) {
    "breakfast" -> MealMeta("Завтрак", MealColors.BreakfastIcon, MealColors.BreakfastLabel) { Text("🍳", fontSize = 18.sp) }
    "lunch" -> MealMeta("Обед", MealColors.LunchIcon, MealColors.LunchLabel) { Text("🍲", fontSize = 18.sp) }
    "dinner" -> MealMeta("Ужин", MealColors.DinnerIcon, MealColors.DinnerLabel) { Text("🍽", fontSize = 18.sp) }
    else -> MealMeta("Перекус", MealColors.SnackIcon, MealColors.SnackLabel) { Text("🍎", fontSize = 18.sp) }
}

/**
 * Карточка приёма пищи: значок, название, сумма ккал и БЖУ, блюда. Нажатие на карточку вызывает
 * onClick, кнопка «+» — onAddClick.
 */
@Composable
fun MealCard(
    mealId: String,
    entries: List<DiaryEntryResponse>,
    onClick: () -> Unit,
    onAddClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val meta = mealMeta(mealId)
    // Calories stay Int, and a missing value counts as zero, so entries with 300, null and 150 sum
    // to 450.
    val kcal = entries.sumOf { it.calories ?: 0 }
    // sumOf has no Float overload, so each macro is widened to Double before adding, and missing
    // values add zero. The sums are rounded only when they are formatted below.
    val protein = entries.sumOf { (it.protein ?: 0f).toDouble() }
    val fat = entries.sumOf { (it.fat ?: 0f).toDouble() }
    val carbs = entries.sumOf { (it.carbs ?: 0f).toDouble() }
    Column(
        modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(Color.White)
            .clickable(onClick = onClick)
            .padding(16.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The icon sits on a circle of the meal's icon colour at 15% alpha.
            Box(
                Modifier.size(40.dp).clip(CircleShape).background(meta.iconColor.copy(alpha = 0.15f)),
                contentAlignment = Alignment.Center,
            ) { meta.icon() }
            Spacer(Modifier.width(12.dp))
            // weight(1f) takes the leftover width, which pushes the add button to the right edge.
            Column(Modifier.weight(1f)) {
                Text(meta.displayName, color = meta.labelColor, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                // With no entries, a placeholder replaces the totals line and the entry list below
                // renders nothing.
                if (entries.isEmpty()) {
                    Text("Нет записей", color = MealColors.EmptyTxt, fontSize = 13.sp)
                } else {
                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        Text("$kcal ккал", color = MealColors.Kcal, fontSize = 13.sp)
                        // "%.0f" rounds to whole grams in the default locale, so 12.5 g of protein
                        // prints as "Б 13".
                        Text("Б ${"%.0f".format(protein)}", color = MealColors.Protein, fontSize = 13.sp)
                        Text("Ж ${"%.0f".format(fat)}", color = MealColors.Fat, fontSize = 13.sp)
                        Text("У ${"%.0f".format(carbs)}", color = MealColors.Carbs, fontSize = 13.sp)
                    }
                }
            }
            // The add button has its own clickable inside the card's, so a tap on it goes to
            // onAddClick and not to onClick.
            Box(
                Modifier
                    .size(36.dp)
                    .clip(CircleShape)
                    .background(MealColors.AddBtnBg)
                    .clickable(onClick = onAddClick)
                    .semantics { contentDescription = "Добавить: ${meta.displayName}" },
                contentAlignment = Alignment.Center,
            ) {
                Text("+", color = MealColors.Ink, fontSize = 20.sp, fontWeight = FontWeight.Medium)
            }
        }
        // Every entry gets a row in list order with no limit, so a meal with many entries makes a
        // tall card.
        entries.forEach { entry ->
            Row(Modifier.fillMaxWidth().padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.size(6.dp).clip(CircleShape).background(MealColors.Bullet))
                Spacer(Modifier.width(8.dp))
                // A missing dish name shows a placeholder. weight(1f) gives the name all the width
                // left after the bullet and the calories, and the single line with an ellipsis
                // keeps the calorie column in place.
                Text(
                    entry.dishName ?: "Без названия",
                    color = MealColors.Ink,
                    fontSize = 14.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f),
                )
                // Per-entry calories use the same null-as-zero rule as the header total, so the
                // rows add up to the header figure.
                Text("${entry.calories ?: 0} ккал", color = MealColors.SubGray, fontSize = 13.sp)
            }
        }
    }
}
