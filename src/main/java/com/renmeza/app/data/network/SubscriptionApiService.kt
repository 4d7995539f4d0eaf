package com.renmeza.app.data.network

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Abonelik / Paywall endpoint'leri:
 *
 *   GET  /subscription/status
 *   GET  /subscription/plans
 *   POST /subscription/checkout
 *   POST /subscription/activate
 */
interface SubscriptionApiService {

    /** Backend abonelik durumu. */
    @GET("subscription/status")
    suspend fun getAdStatus(): AdStatusResponse

    /** Plan listesini döndürür. */
    @GET("subscription/plans")
    suspend fun getPlans(): List<Plan>

    /** Checkout oluşturur. */
    @POST("subscription/checkout")
    suspend fun createCheckout(@Body body: CheckoutRequest): CheckoutResponse

    /** Aboneliği aktive eder. */
    @POST("subscription/activate")
    suspend fun activateSubscription(): SubscriptionActivateResponse
}
