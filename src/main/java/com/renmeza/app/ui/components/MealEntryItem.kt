/*
 * Draws one diary entry as a row with a calorie badge, the name, the portion and macros, and a ⋮
 * button that opens a dropdown of actions. It also draws a small centred column used in macro
 * summaries. mealOptions lists the four meal_type values with their labels in diary order. The row
 * hands mealOptions, the move, edit and delete callbacks and the menu's open state to
 * MealEntryMenuContent, which fills the menu. The open flag is local remembered state, so each row
 * opens and closes its own menu.
 */
package com.renmeza.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renmeza.app.data.network.DiaryEntryResponse

/** Приёмы пищи в порядке дневника: значение meal_type и подпись. */
val mealOptions: List<Pair<String, String>> = listOf(
    "breakfast" to "Завтрак",
    "lunch" to "Обед",
    "dinner" to "Ужин",
    "snack" to "Перекус",
)

/**
 * Строка записи дневника. Кнопка «⋮» открывает меню: перенести в другой приём, редактировать,
 * удалить.
 */
@Composable
fun MealEntryItem(
    entry: DiaryEntryResponse,
    accentColor: Color,
    accentBg: Color,
    onMove: (String) -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
) {
    // Open flag of this row's dropdown. The ⋮ tap sets it, dismissing clears it, and the same
    // state object goes to MealEntryMenuContent.
    val showMoveMenu = remember { mutableStateOf(false) }
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(Modifier.size(36.dp).clip(CircleShape).background(accentBg), contentAlignment = Alignment.Center) {
            // The badge shows the entry's calories, or 0 when they are missing, in the accent
            // colours the caller passes in.
            Text("${entry.calories ?: 0}", color = accentColor, fontSize = 11.sp, fontWeight = FontWeight.Bold)
        }
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(entry.dishName ?: "Без названия", color = MealColors.Ink, fontSize = 15.sp, fontWeight = FontWeight.Medium)
            // The portion prefix appears only when portionGrams is present. 150.4 becomes "150 г ·
            // ", and null becomes an empty string, so the line then starts with calories.
            val portion = entry.portionGrams?.let { "${"%.0f".format(it)} г · " } ?: ""
            // Null calories and macros print as 0, and macros are rounded to whole grams, giving
            // for example "150 г · 320 ккал · Б 12 · Ж 8 · У 40".
            Text(
                portion + "${entry.calories ?: 0} ккал · Б ${"%.0f".format(entry.protein ?: 0f)} · Ж ${"%.0f".format(entry.fat ?: 0f)} · У ${"%.0f".format(entry.carbs ?: 0f)}",
                color = MealColors.SubGray,
                fontSize = 12.sp,
            )
        }
        // The menu sits in the same Box as the ⋮ so that it opens anchored to that button.
        Box {
            // The accessibility label includes the dish name, or nothing after the colon when the
            // name is missing.
            Text(
                "⋮",
                color = MealColors.Chevron,
                fontSize = 22.sp,
                modifier = Modifier
                    .clip(CircleShape)
                    .clickable { showMoveMenu.value = true }
                    .padding(horizontal = 10.dp, vertical = 2.dp)
                    .semantics { contentDescription = "Действия: ${entry.dishName ?: ""}" },
            )
            DropdownMenu(expanded = showMoveMenu.value, onDismissRequest = { showMoveMenu.value = false }) {
                with(MealEntryMenuContent(mealOptions, onEdit, onDelete, entry, onMove, accentColor, showMoveMenu)) {
                    Content()
                }
            }
        }
    }
}

/** Одна колонка сводки: подпись, значение и единица. */
@Composable
fun MacroSummaryItem(
    label: String,
    value: String,
    unit: String,
    tint: Color,
) {
    // Value, unit and label stack in that order, centred; the tint colours only the value.
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(value, color = tint, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        Text(unit, color = MealColors.SubGray, fontSize = 12.sp)
        Text(label, color = MealColors.Ink, fontSize = 12.sp)
    }
}
