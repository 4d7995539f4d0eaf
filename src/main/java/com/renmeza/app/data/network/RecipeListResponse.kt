/*
 * Page of recipes returned by getRecipes, along with the server-reported total field.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RecipeListResponse(
    @Json(name = "recipes") val recipes: List<RecipeResponse>,
    @Json(name = "total")   val total: Int,
)
