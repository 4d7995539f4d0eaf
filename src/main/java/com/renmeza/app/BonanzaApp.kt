package com.renmeza.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.compose.rememberNavController
import com.renmeza.app.ui.navigation.KaliNavHost
import com.renmeza.app.ui.navigation.navigateToPendingFoodRecognition
import kotlinx.coroutines.flow.first

/**
 * Root composable: the navigation host, plus the destination a notification left in
 * PendingNavigation (MainActivity stores it in onCreate and onNewIntent).
 */
@Composable
fun BonanzaApp() {
    val navController = rememberNavController()
    val lifecycleOwner = LocalLifecycleOwner.current

    KaliNavHost(navController)

    // Checked on every resume, because onNewIntent is followed by onResume. Waits for the first
    // back stack entry, so the graph is set before navigating.
    LaunchedEffect(navController) {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            navController.currentBackStackEntryFlow.first()
            navigateToPendingFoodRecognition(navController)
        }
    }
}
