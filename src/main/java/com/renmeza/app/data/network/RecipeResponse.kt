package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Ingredients arrive as plain JSON objects (keys as in IngredientItem), read by key on the edit
 * screen. The totals may be absent for a recipe without ingredients.
 */
@JsonClass(generateAdapter = true)
data class RecipeResponse(
    @Json(name = "id")            val id: Int,
    @Json(name = "name")          val name: String,
    @Json(name = "ingredients")   val ingredients: List<Map<String, Any?>> = emptyList(),
    @Json(name = "portion_grams") val portionGrams: Float,
    @Json(name = "calories")      val calories: Int? = null,
    @Json(name = "protein")       val protein: Float? = null,
    @Json(name = "fat")           val fat: Float? = null,
    @Json(name = "carbs")         val carbs: Float? = null,
)
