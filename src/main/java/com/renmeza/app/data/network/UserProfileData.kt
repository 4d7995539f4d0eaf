package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The questionnaire answers kept with a user; any of them may still be unset.
 */
@JsonClass(generateAdapter = true)
data class UserProfileData(
    val goal: String? = null,
    val gender: String? = null,
    val age: Int? = null,
    val height: Float? = null,
    val weight: Float? = null,
    @Json(name = "target_weight") val targetWeight: Float? = null,
    val pace: String? = null,
    @Json(name = "activity_level") val activityLevel: String? = null,
    @Json(name = "diet_type") val dietType: String? = null,
    @Json(name = "water_norm_ml") val waterNormMl: Int? = null,
)
