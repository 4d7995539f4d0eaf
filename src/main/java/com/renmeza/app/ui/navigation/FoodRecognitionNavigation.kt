/*
 * Navigates to food recognition only when a pending request names it.
 */
package com.renmeza.app.ui.navigation

import androidx.navigation.NavHostController
import com.renmeza.app.util.PendingNavigation

internal fun navigateToPendingFoodRecognition(navController: NavHostController) {
    if (PendingNavigation.destination == "food_recognition") {
        // Cleared before navigating so the request fires only once.
        PendingNavigation.destination = null
        navController.navigate("food_recognition")
    }
}
