package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Abonelik aktive etme yanıtı.
 */
@JsonClass(generateAdapter = true)
data class SubscriptionActivateResponse(
    val status: String,
    val message: String,
    @Json(name = "subscription_end") val subscriptionEnd: String? = null,
)
