/*
 * Models one decoded stream event, where type is the only field the JSON must carry.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every field but type defaults to null, so events with partial keys still decode; totalKcal is
 * matched in camelCase, unlike snake_case keys elsewhere.
 */
@JsonClass(generateAdapter = true)
data class StreamEventDto(
    @Json(name = "type") val type: String,
    @Json(name = "index") val index: Int? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "weight") val weight: String? = null,
    @Json(name = "kcal") val kcal: Int? = null,
    @Json(name = "confidence") val confidence: String? = null,
    @Json(name = "totalKcal") val totalKcal: Int? = null,
    @Json(name = "count") val count: Int? = null,
)
