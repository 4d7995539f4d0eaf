/*
 * Decodes a required status and message pair via Moshi's generated adapter.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TestNotificationResponse(
    val status: String,
    val message: String,
)
