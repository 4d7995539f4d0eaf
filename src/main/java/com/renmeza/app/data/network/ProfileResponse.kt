package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

// ───── профиль пользователя ───────────────────────────────────────────────
@JsonClass(generateAdapter = true)
data class ProfileResponse(
    val id: Int,
    val email: String,
    @Json(name = "created_at")
    val createdAt: String,
    val profile: UserProfileData?
)
