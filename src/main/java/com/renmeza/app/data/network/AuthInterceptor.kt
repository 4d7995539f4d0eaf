/*
 * Attaches the stored access token as a Bearer Authorization header to each OkHttp request passing
 * through; without a token, the request proceeds unchanged.
 */
package com.renmeza.app.data.network

import com.renmeza.app.data.auth.TokenManager
import javax.inject.Inject
import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor @Inject constructor(
    private val tokenManager: TokenManager
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // The token is read on every call rather than cached here; null or empty means no header
        // is added.
        val token = tokenManager.accessToken
        val request = if (!token.isNullOrEmpty()) {
            chain.request().newBuilder()
                .addHeader("Authorization", "Bearer $token")
                .build()
        } else {
            chain.request()
        }
        return chain.proceed(request)
    }
}
