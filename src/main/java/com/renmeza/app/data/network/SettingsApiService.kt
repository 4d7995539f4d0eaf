package com.renmeza.app.data.network

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT

interface SettingsApiService {

    @GET("settings")
    suspend fun getSettings(): SettingsResponse

    @PUT("settings")
    suspend fun updateSettings(@Body request: SettingsUpdateRequest): SettingsResponse

    @POST("settings/convert")
    suspend fun convertUnits(@Body request: ConversionRequest): ConversionResponse

    @GET("faq")
    suspend fun getFaq(): List<FaqItemResponse>
}
