/*
 * Moshi body sending the free text with parsed dish DTOs and a user context DTO, under camelCase
 * keys.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CalculateRequest(
    @Json(name = "text") val text: String,
    @Json(name = "parsedDishes") val parsedDishes: List<ParsedDishDto>,
    @Json(name = "userContext") val userContext: UserContextDto,
)
