/*
 * Holds one parsed dish with its calories, float macronutrients, confidence level and ingredients.
 * Its weight is already a display label.
 */
package com.renmeza.app.ui.viewmodels

import com.renmeza.app.data.repository.TextConfidence

data class TextParsedDish(
    val name:        String,
    val weightLabel: String,
    val kcal:        Int,
    val protein:     Float,
    val fat:         Float,
    val carbs:       Float,
    val confidence:  TextConfidence,
    val ingredients: List<TextIngredient>
)
