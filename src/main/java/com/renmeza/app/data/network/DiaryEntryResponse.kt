package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Generated adapter throws JsonDataException if id, meal_type or created_at is missing or null;
 * other fields may be absent.
 */
@JsonClass(generateAdapter = true)
data class DiaryEntryResponse(
    val id: Int,
    @Json(name = "dish_name") val dishName: String?,
    val calories: Int?,
    val protein: Float?,
    val fat: Float?,
    val carbs: Float?,
    @Json(name = "portion_grams") val portionGrams: Float?,
    @Json(name = "meal_type") val mealType: String,
    @Json(name = "image_url") val imageUrl: String? = null,
    @Json(name = "created_at") val createdAt: String
// Serializable so the diary can hand an entry to edit_entry through its SavedStateHandle.
) : java.io.Serializable
