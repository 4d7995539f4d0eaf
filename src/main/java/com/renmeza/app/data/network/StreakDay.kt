/*
 * One history day, flagged for meeting the threshold and for being a freeze day.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StreakDay(
    val date: String,
    @Json(name = "met_threshold") val metThreshold: Boolean,
    @Json(name = "was_freeze") val wasFreeze: Boolean,
)
