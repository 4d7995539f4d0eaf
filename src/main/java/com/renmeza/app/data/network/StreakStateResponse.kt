/*
 * Holds streak state decoded by Moshi's generated adapter, with snake_case JSON keys mapped to
 * camelCase properties.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only lastActiveDate may be null; the adapter rejects JSON that lacks any other field.
 */
@JsonClass(generateAdapter = true)
data class StreakStateResponse(
    val current: Int,
    val longest: Int,
    @Json(name = "last_active_date") val lastActiveDate: String?,
    val status: String,
    @Json(name = "freezes_available") val freezesAvailable: Int,
    @Json(name = "repair_available") val repairAvailable: Boolean,
    @Json(name = "min_day_kcal") val minDayKcal: Int,
)
