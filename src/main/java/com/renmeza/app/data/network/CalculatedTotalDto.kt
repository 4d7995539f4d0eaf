/*
 * Moshi model for the result total: whole-number kcal with fractional protein, fat and carbs, like
 * the per-dish fields.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CalculatedTotalDto(
    @Json(name = "kcal") val kcal: Int,
    @Json(name = "protein") val protein: Float,
    @Json(name = "fat") val fat: Float,
    @Json(name = "carbs") val carbs: Float,
)
