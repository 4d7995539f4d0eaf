package com.renmeza.app.ui.navigation

import androidx.navigation.NavHostController
import kotlinx.coroutines.flow.FlowCollector

class OnboardingLoginNavigator(
    private val navController: NavHostController,
) : FlowCollector<Unit> {
    /**
     * Each emitted value navigates to the login step again.
     */
    override suspend fun emit(value: Unit) {
        // Clears the whole back stack before showing the login step
        navController.navigate("onb/22_login") {
            popUpTo(0) { inclusive = true }
        }
    }
}
