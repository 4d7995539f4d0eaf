/*
 * Moshi-parsed comparison of planned and actual weight, with a difference value and a status
 * string.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlanComparisonResponse(
    @Json(name = "planned_weight") val plannedWeight: Float,
    @Json(name = "actual_weight") val actualWeight: Float,
    val difference: Float,
    val status: String
)
