/*
 * Request body for creating a diary entry, serialized by a Moshi-generated adapter using
 * snake_case wire names.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Nutrients and meal type are required; portion, image URL and date may be null.
 */
@JsonClass(generateAdapter = true)
data class DiaryEntryCreateRequest(
    @Json(name = "dish_name") val dishName: String,
    val calories: Int,
    val protein: Float,
    val fat: Float,
    val carbs: Float,
    @Json(name = "portion_grams") val portionGrams: Float?,
    @Json(name = "meal_type") val mealType: String,
    @Json(name = "image_url") val imageUrl: String? = null,
    @Json(name = "date") val date: String? = null
)
