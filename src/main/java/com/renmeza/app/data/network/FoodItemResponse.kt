/*
 * Moshi model for one recognized food item with its portion weight, ingredients and nutrition
 * totals.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FoodItemResponse(
    @Json(name = "name")           val name: String,
    @Json(name = "confidence")     val confidence: String,
    @Json(name = "portion_grams")  val portionGrams: Float,
    @Json(name = "ingredients")    val ingredients: List<FoodIngredientItem> = emptyList(),
    @Json(name = "calories")       val calories: Int,
    @Json(name = "protein")        val protein: Float,
    @Json(name = "fat")            val fat: Float,
    @Json(name = "carbs")          val carbs: Float
) {
    /**
     * Only the exact string "high" gives true, so "High" or "medium" give false.
     */
    val isHighConfidence get() = confidence == "high"
}
