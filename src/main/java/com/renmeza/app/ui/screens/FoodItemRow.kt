/*
 * Shows one recognised dish with its portion and nutrition summary, an add button and a row of
 * meal chips. The row keeps no state of its own: the chip drawn as selected comes from
 * defaultMealType, and both taps are handed to the caller.
 */
package com.renmeza.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renmeza.app.data.network.FoodItemResponse
import com.renmeza.app.ui.components.mealOptions

/**
 * Распознанное блюдо: название, порция, КБЖУ, выбор приёма пищи и кнопка «Добавить».
 */
@Composable
fun FoodItemRow(
    item: FoodItemResponse,
    defaultMealType: String,
    onMealTypeChange: (String) -> Unit,
    onAdd: () -> Unit,
) {
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(cardWhite).padding(14.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(item.name, color = textPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                // Portion and macros are rounded to whole numbers by "%.0f", so a 150.4 g portion
                // shows as "150 г". Calories are printed as given.
                Text(
                    "${"%.0f".format(item.portionGrams)} г · ${item.calories} ккал · Б ${"%.0f".format(item.protein)} · Ж ${"%.0f".format(item.fat)} · У ${"%.0f".format(item.carbs)}",
                    color = textSecondary,
                    fontSize = 12.sp,
                )
            }
            // onAdd carries no meal, so the caller adds the item with whatever meal it currently
            // holds.
            Button(
                onClick = onAdd,
                colors = ButtonDefaults.buttonColors(containerColor = ActiveGreen),
            ) { Text("Добавить") }
        }
        Spacer(Modifier.height(8.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            mealOptions.forEach { (value, label) ->
                val selected = value == defaultMealType
                Text(
                    label,
                    color = if (selected) Color.White else textPrimary,
                    fontSize = 12.sp,
                    modifier = Modifier
                        .clip(RoundedCornerShape(12.dp))
                        .background(if (selected) ActiveGreen else Color(0xFFF0F1F2))
                        .clickable { onMealTypeChange(value) }
                        .padding(horizontal = 10.dp, vertical = 6.dp),
                )
            }
        }
    }
}
