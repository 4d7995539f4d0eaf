/*
 * Moshi model for an ingredient with its amount in grams and its nutrition values per 100 grams.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IngredientItem(
    @Json(name = "name") val name: String,
    @Json(name = "amount_grams") val amountGrams: Float,
    @Json(name = "calories_per_100g") val caloriesPer100g: Float = 0f,
    @Json(name = "protein_per_100g") val proteinPer100g: Float = 0f,
    @Json(name = "fat_per_100g") val fatPer100g: Float = 0f,
    @Json(name = "carbs_per_100g") val carbsPer100g: Float = 0f
)
