/*
 * Body pairing a referrer ID with a device ID and an optional install time, under snake_case JSON
 * keys.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InstallAttributionRequest(
    @Json(name = "referrer_id") val referrerId: String,
    @Json(name = "device_id") val deviceId: String,
    @Json(name = "install_timestamp") val installTimestamp: Double? = null
)
