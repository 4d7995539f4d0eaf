/*
 * Request body for adding a water entry, written with snake_case keys; isCaloric is false unless
 * the caller sets it.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WaterEntryCreateRequest(
    @Json(name = "amount_ml") val amountMl: Int,
    @Json(name = "is_caloric") val isCaloric: Boolean = false,
)
