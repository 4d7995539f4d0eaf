/*
 * One chart point: date string, weight and an actual flag read from is_actual; the other keys
 * match property names.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChartPoint(
    val date: String,
    val weight: Float,
    @Json(name = "is_actual") val isActual: Boolean
)
