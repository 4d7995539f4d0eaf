/*
 * One FAQ entry as a non-null question and answer pair, handled by a Moshi-generated adapter.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FaqItemResponse(
    @Json(name = "question") val question: String,
    @Json(name = "answer") val answer: String
)
