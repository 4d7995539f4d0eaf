/*
 * Retrofit endpoint that posts an AdImpressionRequest to ads/impression.
 */
package com.renmeza.app.data.network

import retrofit2.http.Body
import retrofit2.http.POST

interface AdsApiService {
    @POST("ads/impression")
    suspend fun logImpression(@Body body: AdImpressionRequest)
}
