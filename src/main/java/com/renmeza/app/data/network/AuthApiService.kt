/*
 * Retrofit authentication endpoints, each returning a TokenResponse; every call except guest sends
 * a JSON request body.
 */
package com.renmeza.app.data.network

import retrofit2.http.Body
import retrofit2.http.POST

interface AuthApiService {
    @POST("auth/register")
    suspend fun register(@Body request: RegisterRequest): TokenResponse

    @POST("auth/login")
    suspend fun login(@Body request: LoginRequest): TokenResponse

    @POST("auth/refresh")
    suspend fun refresh(@Body request: RefreshRequest): TokenResponse

    @POST("auth/google")
    suspend fun googleLogin(@Body request: GoogleLoginRequest): TokenResponse

    /**
     * Takes no arguments, so the POST carries no caller data.
     */
    @POST("auth/guest")
    suspend fun guest(): TokenResponse
}
