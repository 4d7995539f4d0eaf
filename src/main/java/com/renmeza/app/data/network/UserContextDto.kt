package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * camelCase keys, like CalculateRequest.
 */
@JsonClass(generateAdapter = true)
data class UserContextDto(
    @Json(name = "goalKcal") val goalKcal: Int,
)
