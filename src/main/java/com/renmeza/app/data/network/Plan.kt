/*
 * Moshi-mapped plan entry in which the price_rub and duration_days keys map onto camelCase
 * properties, with the price kept as a string.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Plan(
    val key: String,
    val title: String,
    @Json(name = "price_rub")     val priceRub: String,
    @Json(name = "duration_days") val durationDays: Int
)
