/*
 * Reports onboarding steps to telemetry as back stack entries arrive, sending each route with its
 * onboarding prefix stripped.
 */
package com.renmeza.app.ui.navigation

import androidx.navigation.NavBackStackEntry
import com.renmeza.app.util.Telemetry
import kotlinx.coroutines.flow.FlowCollector

class RouteTelemetryCollector(
    private val telemetry: Telemetry,
) : FlowCollector<NavBackStackEntry> {
    override suspend fun emit(entry: NavBackStackEntry) {
        val route = entry.destination.route ?: return
        if (route.startsWith("onb/")) {
            // For example, route onb/22_login is reported as 22_login.
            telemetry.onboardingStep(route.removePrefix("onb/"))
        }
    }
}
