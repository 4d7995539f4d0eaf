/*
 * Retrofit suspend call that GETs the relative path health and parses it as HealthResponse.
 */
package com.renmeza.app.data.network

import retrofit2.http.GET

interface KaliApiService {
    @GET("health")
    suspend fun healthCheck(): HealthResponse
}
