/*
 * Moshi model with status and timestamp strings, keyed by property names.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HealthResponse(
    val status: String,
    val timestamp: String
)
