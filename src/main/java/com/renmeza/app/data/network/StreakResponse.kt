/*
 * Current and longest streak counts; only lastDeficitDate may be null or absent, and it stays an
 * unparsed string.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StreakResponse(
    @Json(name = "current_streak") val currentStreak: Int,
    @Json(name = "longest_streak") val longestStreak: Int,
    @Json(name = "last_deficit_date") val lastDeficitDate: String?,
)
