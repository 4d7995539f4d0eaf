/*
 * Moshi reply carrying only the converted value as a float.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ConversionResponse(
    @Json(name = "converted_value") val convertedValue: Float,
)
