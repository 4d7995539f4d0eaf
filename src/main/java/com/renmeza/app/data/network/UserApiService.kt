package com.renmeza.app.data.network

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT

interface UserApiService {

    @GET("user/profile")
    suspend fun getProfile(): ProfileResponse

    @PUT("user/profile")
    suspend fun updateProfile(@Body request: ProfileUpdateRequest): ProfileResponse

    @POST("user/plan")
    suspend fun calculatePlan(@Body request: PlanCalculationRequest): PlanResponse
}
