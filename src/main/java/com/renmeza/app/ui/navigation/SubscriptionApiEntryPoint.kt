package com.renmeza.app.ui.navigation

import com.renmeza.app.data.network.SubscriptionApiService

/**
 * Single accessor; every implementation must supply the service.
 */
interface SubscriptionApiEntryPoint {
    fun subscriptionApi(): SubscriptionApiService
}
