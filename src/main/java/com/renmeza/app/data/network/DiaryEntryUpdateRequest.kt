/*
 * Request body for updating a diary entry, serialized by a Moshi-generated adapter.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Unlike the create request, every field here is nullable and there is no date.
 */
@JsonClass(generateAdapter = true)
data class DiaryEntryUpdateRequest(
    @Json(name = "dish_name") val dishName: String?,
    val calories: Int?,
    val protein: Float?,
    val fat: Float?,
    val carbs: Float?,
    @Json(name = "portion_grams") val portionGrams: Float?,
    @Json(name = "meal_type") val mealType: String?,
    @Json(name = "image_url") val imageUrl: String? = null
)
