/*
 * Reply with a status and the referrer ID; if the linked_user_id key is missing, linkedUserId
 * stays null.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InstallAttributionResponse(
    val status: String,
    @Json(name = "referrer_id") val referrerId: String,
    @Json(name = "linked_user_id") val linkedUserId: Long? = null
)
