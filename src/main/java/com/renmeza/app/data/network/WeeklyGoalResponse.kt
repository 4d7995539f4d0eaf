/*
 * Parses a week's weight-loss goal status: the week's bounds as raw date strings, the target loss
 * against the actual loss, and an on-track flag.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * All five fields are non-null with no defaults, so Moshi rejects a payload that lacks any of
 * these keys.
 */
@JsonClass(generateAdapter = true)
data class WeeklyGoalResponse(
    @Json(name = "week_start") val weekStart: String,
    @Json(name = "week_end") val weekEnd: String,
    @Json(name = "target_loss") val targetLoss: Float,
    @Json(name = "actual_loss") val actualLoss: Float,
    @Json(name = "on_track") val onTrack: Boolean,
)
