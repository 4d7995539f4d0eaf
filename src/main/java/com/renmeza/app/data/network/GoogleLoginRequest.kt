/*
 * Request body carrying a Google ID token, serialized as the id_token field.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GoogleLoginRequest(@Json(name = "id_token") val idToken: String)
