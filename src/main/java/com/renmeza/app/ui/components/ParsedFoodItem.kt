package com.renmeza.app.ui.components

import androidx.compose.ui.graphics.Color

/**
 * Один распознанный продукт с КБЖУ.
 */
data class ParsedFoodItem(
    val name:         String,
    val weightLabel:  String,     // "130 г (1 шт.)"
    val kcal:         Int,        // ккал
    val protein:      Float,      // г
    val fat:          Float,      // г
    val carbs:        Float,      // г
    val confidence:   ConfidenceLevel = ConfidenceLevel.SURE,
    val ingredients:  List<Ingredient> = emptyList(),
    val dotColor:     Color = Color(0xFF8B7FD4),
    // The portion as a count of unitName; kcal and the macros are per one unit.
    val quantity:     Float = 1f,
    val unitName:     String = "порц.",
    val fiber:        Float = 0f,       // г
    // An emoji shown instead of the product photo, when set.
    val emoji:        String? = null,
) {
    val calories: Float get() = kcal.toFloat()
}
