/*
 * Retrofit call that posts install attribution data and returns the server's response.
 */
package com.renmeza.app.data.network

import retrofit2.http.Body
import retrofit2.http.POST

interface AttributionApiService {
    @POST("attribution/install")
    suspend fun recordInstall(@Body request: InstallAttributionRequest): InstallAttributionResponse
}
