/*
 * Moshi request body asking to convert a float value from one named unit to another.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ConversionRequest(
    @Json(name = "value") val value: Float,
    @Json(name = "from_unit") val fromUnit: String,
    @Json(name = "to_unit") val toUnit: String,
)
