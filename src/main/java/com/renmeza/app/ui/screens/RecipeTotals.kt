/*
 * Holds a recipe's calories as a whole number, with protein, fat and carbs as fractions.
 */
package com.renmeza.app.ui.screens

data class RecipeTotals(
    val calories: Int,
    val protein: Float,
    val fat: Float,
    val carbs: Float,
)
