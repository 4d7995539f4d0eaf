/*
 * Moshi-parsed result holding one entry per calculated dish plus a separate total entry.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CalculateResponse(
    @Json(name = "dishes") val dishes: List<CalculatedDishDto>,
    @Json(name = "total") val total: CalculatedTotalDto,
)
