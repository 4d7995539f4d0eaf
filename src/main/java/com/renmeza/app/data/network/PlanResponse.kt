/*
 * Moshi-parsed plan result in which daily_kcal maps to dailyKcal, the macros are integers and bmr
 * is a float.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlanResponse(
    @Json(name = "daily_kcal") val dailyKcal: Int,
    val protein: Int,
    val fat: Int,
    val carbs: Int,
    val bmr: Float
)
