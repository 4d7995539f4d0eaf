package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every field may be null; Moshi leaves nulls out, so only the given fields change.
 */
@JsonClass(generateAdapter = true)
data class RecipeUpdateRequest(
    @Json(name = "name")          val name: String? = null,
    @Json(name = "ingredients")   val ingredients: List<IngredientItem>? = null,
    @Json(name = "portion_grams") val portionGrams: Float? = null,
    @Json(name = "photo_url")     val photoUrl: String? = null,
)
