/*
 * Moshi model for a recognition result: the food items plus the server's processing time in
 * milliseconds.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FoodRecognitionResponse(
    @Json(name = "items")             val items: List<FoodItemResponse>,
    @Json(name = "processing_time_ms") val processingTimeMs: Int
)
