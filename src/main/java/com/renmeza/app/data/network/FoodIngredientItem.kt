/*
 * Moshi model for one entry of a food item's ingredient list: a name and its weight in grams.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FoodIngredientItem(
    @Json(name = "name")  val name: String,
    @Json(name = "grams") val grams: Float
)
