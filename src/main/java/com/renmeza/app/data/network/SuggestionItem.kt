/*
 * Describes one dish suggestion decoded by Moshi from snake_case JSON keys.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * All four fields are required; the Float portion keeps fractional gram values.
 */
@JsonClass(generateAdapter = true)
data class SuggestionItem(
    @Json(name = "dish_name") val dishName: String,
    @Json(name = "suggested_portion_grams") val suggestedPortionGrams: Float,
    @Json(name = "estimated_calories") val estimatedCalories: Int,
    @Json(name = "reason") val reason: String,
)
