package com.renmeza.app.data.network

data class HealthResponse(
    val status: String,
    val timestamp: String
)
