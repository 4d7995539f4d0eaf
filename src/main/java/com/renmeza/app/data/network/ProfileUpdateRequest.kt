/*
 * Request body for updating a profile. Every field is nullable and defaults to null, so a caller
 * can build a request that sets only the values it wants to send.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProfileUpdateRequest(
    val goal: String? = null,
    val gender: String? = null,
    val age: Int? = null,
    val height: Float? = null,
    val weight: Float? = null,
    @Json(name = "target_weight") val targetWeight: Float? = null,
    val pace: String? = null,
    @Json(name = "activity_level") val activityLevel: String? = null,
    @Json(name = "diet_type") val dietType: String? = null,
    @Json(name = "diet_custom_description") val dietCustomDescription: String? = null,
    @Json(name = "water_norm_ml") val waterNormMl: Int? = null,
    val units: String? = null,
)
