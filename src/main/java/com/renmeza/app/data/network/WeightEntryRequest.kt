/*
 * Request body for logging a weight on a date; the property names are the JSON keys, and note may
 * be left null.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WeightEntryRequest(
    val date: String,
    val weight: Float,
    val note: String? = null,
)
