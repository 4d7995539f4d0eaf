/*
 * Holds one day's water intake parsed from JSON; a missing total_ml or entries key falls back to
 * zero or an empty list.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WaterDayResponse(
    val date: String,
    @Json(name = "total_ml") val totalMl: Int = 0,
    val entries: List<WaterEntryResponse> = emptyList(),
)
