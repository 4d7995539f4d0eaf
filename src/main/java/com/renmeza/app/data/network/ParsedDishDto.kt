/*
 * Moshi-serialized record of a dish's name and its weight, both kept as plain text.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ParsedDishDto(
    @Json(name = "name") val name: String,
    @Json(name = "weight") val weight: String
)
