/*
 * Draws a summary row of the day's calories, protein, fat and carbohydrates, each as a
 * MacroSummaryItem. The four totals arrive as State objects and are read during composition, so
 * the row recomposes whenever any of them changes. Calories use the caller's accent colour, and
 * the other three use fixed colours.
 */
package com.renmeza.app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class MacroSummaryContent(
    private val accentColor: Color,
    private val totalCalories: State<Int>,
    private val totalProtein: State<Float>,
    private val totalFat: State<Float>,
    private val totalCarbs: State<Float>,
) {
    /**
     * Reading the State values here subscribes this composable to them. The Row spreads the four
     * items evenly across the full width.
     */
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top,
            ) {
                // Calories are an Int, so they are shown with plain toString and no formatting.
                MacroSummaryItem(
                    label = "Калории",
                    value = totalCalories.value.toString(),
                    unit = "ккал",
                    tint = accentColor,
                )
                // "%.0f" rounds to a whole gram with no decimals, so 12.6 is shown as "13" and
                // 12.4 as "12". It uses the default locale.
                MacroSummaryItem(
                    label = "Белки",
                    value = "%.0f".format(totalProtein.value),
                    unit = "г",
                    tint = Color(0xFF4CAF7D),
                )
                MacroSummaryItem(
                    label = "Жиры",
                    value = "%.0f".format(totalFat.value),
                    unit = "г",
                    tint = Color(0xFFFFA500),
                )
                MacroSummaryItem(
                    label = "Углеводы",
                    value = "%.0f".format(totalCarbs.value),
                    unit = "г",
                    tint = Color(0xFF64B5F6),
                )
            }
        }
    }
}
