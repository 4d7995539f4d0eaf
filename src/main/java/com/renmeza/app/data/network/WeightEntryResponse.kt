/*
 * Moshi's generated adapter decodes each weight entry from the server's JSON into this class,
 * mapping the snake_case keys and leaving note null when the field is absent.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WeightEntryResponse(
    val id: Int,
    val date: String,
    val weight: Float,
    @Json(name = "entry_type") val entryType: String,
    val note: String? = null,
    @Json(name = "created_at") val createdAt: String,
)
