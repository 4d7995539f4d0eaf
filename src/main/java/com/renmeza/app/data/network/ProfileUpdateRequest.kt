package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every field defaults to null, so a caller sets only what should change; Moshi leaves nulls out
 * unless configured to serialize them.
 */
@JsonClass(generateAdapter = true)
data class ProfileUpdateRequest(
    val goal: String? = null,
    val gender: String? = null,
    val age: Int? = null,
    val height: Float? = null,
    val weight: Float? = null,
    @Json(name = "target_weight") val target_weight: Float? = null,
    val pace: String? = null,
    @Json(name = "activity_level") val activity_level: String? = null,
    @Json(name = "diet_type") val diet_type: String? = null,
    @Json(name = "diet_custom_description") val diet_custom_description: String? = null,
    @Json(name = "water_norm_ml") val water_norm_ml: Int? = null,
    val units: String? = null,
)
