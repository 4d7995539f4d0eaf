/*
 * Pairs the submitted text with its parsed dishes and overall calorie and macronutrient totals.
 */
package com.renmeza.app.ui.viewmodels

data class TextCalculationResult(
    val originalText: String,
    val dishes: List<TextParsedDish>,
    val totalKcal: Int,
    val totalProtein: Float,
    val totalFat: Float,
    val totalCarbs: Float
)
