/*
 * Renders the subscribe screen as a navigation destination, with its back action popping the top
 * entry from the shared controller.
 */
package com.renmeza.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.renmeza.app.ui.screens.SubscribeScreen

class SubscribeRouteContent(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        SubscribeScreen(onBack = { navController.popBackStack() })
    }
}
