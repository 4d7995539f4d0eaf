/*
 * Retrofit endpoints that read streak state and history and post repair or freeze actions, each
 * returning the parsed body.
 */
package com.renmeza.app.data.network

import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface StreakApiService {

    @GET("streak/history")
    suspend fun getHistory(@Query("days") days: Int = 90): StreakHistoryResponse

    @GET("streak")
    suspend fun getState(): StreakStateResponse

    @POST("streak/repair")
    suspend fun repair(): StreakRepairResponse

    @POST("streak/use-freeze")
    suspend fun useFreeze(): StreakFreezeResponse
}
