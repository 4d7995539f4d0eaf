/*
 * Groups diary entries under a single meal type string read from the meal_type key.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MealGroup(
    @Json(name = "meal_type") val mealType: String,
    val entries: List<DiaryEntryResponse>,
)
