/*
 * One water entry parsed from JSON; every field is required, so a missing key makes Moshi fail
 * instead of defaulting.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WaterEntryResponse(
    val id: Int,
    @Json(name = "amount_ml") val amountMl: Int,
    @Json(name = "is_caloric") val isCaloric: Boolean,
    val timestamp: String,
)
