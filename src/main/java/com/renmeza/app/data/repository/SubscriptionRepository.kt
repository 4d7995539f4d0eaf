/*
 * Ad status, subscription activation, plan listing and checkout creation are suspend calls that
 * pass straight through to SubscriptionApiService with no caching or retry; unlike
 * StreakRepository, nothing is wrapped in Result, so anything the service throws reaches the
 * caller.
 */
package com.renmeza.app.data.repository

import com.renmeza.app.data.network.AdStatusResponse
import com.renmeza.app.data.network.CheckoutRequest
import com.renmeza.app.data.network.CheckoutResponse
import com.renmeza.app.data.network.Plan
import com.renmeza.app.data.network.SubscriptionActivateResponse
import com.renmeza.app.data.network.SubscriptionApiService
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SubscriptionRepository @Inject constructor(
    private val subscriptionApiService: SubscriptionApiService,
) {
    suspend fun getAdStatus(): AdStatusResponse {
        return subscriptionApiService.getAdStatus()
    }

    suspend fun activateSubscription(): SubscriptionActivateResponse {
        return subscriptionApiService.activateSubscription()
    }

    suspend fun getPlans(): List<Plan> {
        return subscriptionApiService.getPlans()
    }

    /**
     * The plan key goes into CheckoutRequest as given, with no check here.
     */
    suspend fun createCheckout(planKey: String): CheckoutResponse {
        return subscriptionApiService.createCheckout(CheckoutRequest(planKey))
    }
}
