/*
 * Moshi request body that reports an ad unit and whether its impression completed.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AdImpressionRequest(
    @param:Json(name = "ad_unit") val adUnit: String,
    val completed: Boolean
)
