/*
 * Moshi model for one dish in a calculation result: weight label, whole-number kcal, fractional
 * macronutrients and a confidence string.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The generated adapter applies the empty-list default, so a dish without an ingredients key still
 * parses.
 */
@JsonClass(generateAdapter = true)
data class CalculatedDishDto(
    @Json(name = "name") val name: String,
    @Json(name = "weightLabel") val weightLabel: String,
    @Json(name = "kcal") val kcal: Int,
    @Json(name = "protein") val protein: Float,
    @Json(name = "fat") val fat: Float,
    @Json(name = "carbs") val carbs: Float,
    @Json(name = "confidence") val confidence: String,
    @Json(name = "ingredients") val ingredients: List<TextIngredientDto> = emptyList(),
)
