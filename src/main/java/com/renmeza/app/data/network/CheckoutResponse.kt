/*
 * Moshi-decoded checkout reply with a payment link, plan key and an amount sent as a string.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CheckoutResponse(
    @Json(name = "payment_url")  val paymentUrl: String,
    @Json(name = "plan_key")     val planKey: String,
    @Json(name = "amount_rub")   val amountRub: String,
)
