/*
 * Moshi-generated adapter type for an error body holding one nullable detail string.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ErrorResponse(
    val detail: String?
)
