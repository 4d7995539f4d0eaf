package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One product found by food/search; values are per 100 g like ProductResponse.
 */
@JsonClass(generateAdapter = true)
data class SearchResult(
    @Json(name = "name")      val name: String,
    @Json(name = "brand")     val brand: String?,
    @Json(name = "calories")  val calories: Float,
    @Json(name = "protein")   val protein: Float,
    @Json(name = "fat")       val fat: Float,
    @Json(name = "carbs")     val carbs: Float,
)
