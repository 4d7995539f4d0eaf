/*
 * Moshi body for checkout that sends the chosen plan key as plan_key.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CheckoutRequest(
    @Json(name = "plan_key") val planKey: String
)
