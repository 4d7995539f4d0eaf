package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * sourceType "recipe" asks for a recipe reading; null is left out of the body.
 */
@JsonClass(generateAdapter = true)
data class TextRecognitionRequest(
    @Json(name = "text") val text: String,
    @Json(name = "source_type") val sourceType: String? = null
)
