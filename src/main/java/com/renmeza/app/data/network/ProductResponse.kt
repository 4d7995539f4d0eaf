/*
 * Moshi-parsed product record for a barcode, in which the per_100g and photo_url keys map onto
 * camelCase properties.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only brand and photoUrl may be null or absent, and any other missing or null key makes the
 * generated adapter throw JsonDataException.
 */
@JsonClass(generateAdapter = true)
data class ProductResponse(
    @Json(name = "barcode")   val barcode: String,
    @Json(name = "name")      val name: String,
    @Json(name = "brand")     val brand: String?,
    @Json(name = "calories")  val calories: Float,
    @Json(name = "protein")   val protein: Float,
    @Json(name = "fat")       val fat: Float,
    @Json(name = "carbs")     val carbs: Float,
    @Json(name = "per_100g")  val per100g: Boolean,
    @Json(name = "photo_url") val photoUrl: String?
)
