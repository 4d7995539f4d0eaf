/*
 * Request body that carries the user's goal, body measurements and preferences for a plan
 * calculation, serialized through a Moshi generated adapter.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Under Moshi's default settings, a null targetWeight or pace is left out of the written JSON,
 * while every other field is always written.
 */
@JsonClass(generateAdapter = true)
data class PlanCalculationRequest(
    val goal: String,
    val gender: String,
    val age: Int,
    val height: Float,
    val weight: Float,
    @Json(name = "target_weight") val targetWeight: Float?,
    val pace: String?,
    @Json(name = "activity_level") val activityLevel: String,
    @Json(name = "diet_type") val dietType: String
)
