/*
 * Wraps the authentication endpoints and saves each returned access and refresh token pair into
 * TokenManager. ensureGuest fetches guest tokens only when no token is stored, and marks the
 * session as a guest one. register, login and googleLogin overwrite the stored tokens and clear
 * the guest flag. logout hands clearing to TokenManager.
 */
package com.renmeza.app.data.repository

import com.renmeza.app.data.auth.TokenManager
import com.renmeza.app.data.network.AuthApiService
import com.renmeza.app.data.network.GoogleLoginRequest
import com.renmeza.app.data.network.LoginRequest
import com.renmeza.app.data.network.RegisterRequest
import com.renmeza.app.data.network.TokenResponse
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AuthRepository @Inject constructor(
    private val authApiService: AuthApiService,
    private val tokenManager: TokenManager
) {

    /**
     * Returns at once when a token exists, so repeated calls cost no request. A failed guest
     * request is swallowed before anything is written, so callers cannot assume a token exists
     * afterwards.
     */
    suspend fun ensureGuest() {
        if (tokenManager.hasToken) return
        try {
            val response = authApiService.guest()
            tokenManager.accessToken = response.accessToken
            tokenManager.refreshToken = response.refreshToken
            tokenManager.isGuest = true
        } catch (_: Exception) {
            // Ошибка получения гостевого токена игнорируется
        }
    }

    /**
     * If the API call throws, the exception reaches the caller and the previously stored tokens,
     * guest or not, stay as they were.
     */
    suspend fun register(email: String, password: String): TokenResponse {
        val response = authApiService.register(RegisterRequest(email, password))
        tokenManager.accessToken = response.accessToken
        tokenManager.refreshToken = response.refreshToken
        tokenManager.isGuest = false
        return response
    }

    suspend fun login(email: String, password: String): TokenResponse {
        val response = authApiService.login(LoginRequest(email, password))
        tokenManager.accessToken = response.accessToken
        tokenManager.refreshToken = response.refreshToken
        tokenManager.isGuest = false
        return response
    }

    /**
     * The Google ID token is forwarded unchanged; the response is stored exactly as in login.
     */
    suspend fun googleLogin(idToken: String): TokenResponse {
        val response = authApiService.googleLogin(GoogleLoginRequest(idToken))
        tokenManager.accessToken = response.accessToken
        tokenManager.refreshToken = response.refreshToken
        tokenManager.isGuest = false
        return response
    }

    fun logout() {
        tokenManager.clear()
    }

    fun isLoggedIn(): Boolean = tokenManager.isLoggedIn
}
