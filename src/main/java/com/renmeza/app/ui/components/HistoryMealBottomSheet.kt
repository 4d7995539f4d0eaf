package com.renmeza.app.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renmeza.app.data.network.DiaryEntryResponse

/** Лист прошедшего приёма пищи из истории: сводка КБЖУ и блюда, только для просмотра. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HistoryMealBottomSheet(
    mealType: String,
    entries: List<DiaryEntryResponse>,
    onDismiss: () -> Unit,
) {
    val meta = mealMeta(mealType)
    val totalCalories = rememberUpdatedState(entries.sumOf { it.calories ?: 0 })
    val totalProtein = rememberUpdatedState(entries.fold(0f) { s, e -> s + (e.protein ?: 0f) })
    val totalFat = rememberUpdatedState(entries.fold(0f) { s, e -> s + (e.fat ?: 0f) })
    val totalCarbs = rememberUpdatedState(entries.fold(0f) { s, e -> s + (e.carbs ?: 0f) })
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = Color.White) {
        Column(Modifier.fillMaxWidth().navigationBarsPadding()) {
            Text(
                meta.displayName,
                color = meta.labelColor,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(horizontal = 20.dp),
            )
            MacroSummaryContent(meta.iconColor, totalCalories, totalProtein, totalFat, totalCarbs)()
            HorizontalDivider(color = MealColors.BadgeBg)
            LazyColumn {
                items(entries, key = { it.id }) { entry ->
                    Row(Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 12.dp)) {
                        Column(Modifier.weight(1f)) {
                            Text(entry.dishName ?: "Без названия", color = MealColors.Ink, fontSize = 15.sp)
                            entry.portionGrams?.let { Text("${"%.0f".format(it)} г", color = MealColors.SubGray, fontSize = 12.sp) }
                        }
                        Text("${entry.calories ?: 0} ккал", color = MealColors.Kcal, fontSize = 14.sp)
                    }
                }
            }
            Spacer(Modifier.height(16.dp))
        }
    }
}
