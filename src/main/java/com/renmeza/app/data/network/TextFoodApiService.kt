package com.renmeza.app.data.network

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Metinden besin hesaplama endpoint'i:
 *   POST /food/calculate
 */
interface TextFoodApiService {

    /**
     * With no leading slash, this path resolves relative to the base URL's path.
     */
    @POST("food/calculate")
    suspend fun calculate(@Body request: CalculateRequest): CalculateResponse
}
