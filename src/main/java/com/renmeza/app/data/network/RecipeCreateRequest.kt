/*
 * Body for creating a recipe; only the name has to be supplied.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The portion defaults to 100 grams, ingredients to an empty list and the photo URL to null.
 */
@JsonClass(generateAdapter = true)
data class RecipeCreateRequest(
    @Json(name = "name")            val name: String,
    @Json(name = "ingredients")     val ingredients: List<IngredientItem> = emptyList(),
    @Json(name = "portion_grams")   val portionGrams: Float               = 100f,
    @Json(name = "photo_url")       val photoUrl: String?                 = null,
)
