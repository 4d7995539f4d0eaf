/*
 * Lets code without constructor injection obtain the subscription API service from Hilt's
 * singleton component.
 */
package com.renmeza.app.ui.navigation

import com.renmeza.app.data.network.SubscriptionApiService

@dagger.hilt.EntryPoint
@dagger.hilt.InstallIn(dagger.hilt.components.SingletonComponent::class)
interface SubscriptionApiEntryPoint {
    fun subscriptionApi(): SubscriptionApiService
}
