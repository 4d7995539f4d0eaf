/*
 * Provides the bold white button caption for starting the nutrition calculation as a reusable
 * Row-scoped composable that sits inside a filled button.
 */
package com.renmeza.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Declared as a RowScope extension, so invoke() can only be called inside a Row-like content scope
 * such as a button's content lambda.
 */
internal object CalculateNutritionLabel {
    @Composable
    fun RowScope.invoke() {
        // The 8dp vertical padding makes the row taller than the text alone. White text expects a
        // filled container behind it.
        Text(
            text = "Рассчитать КБЖУ",
            modifier = Modifier.padding(vertical = 8.dp),
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
