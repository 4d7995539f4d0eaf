/*
 * Holds calorie figures and macronutrient gram targets, all defaulting to zero.
 */
package com.renmeza.app.ui.screens

internal data class NutritionNorms(
    val bmr: Int = 0,
    val tdee: Int = 0,
    val goalKcal: Int = 0,
    val proteinG: Int = 0,
    val fatG: Int = 0,
    val carbsG: Int = 0
)
