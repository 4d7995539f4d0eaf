/*
 * Acts as the activity that hosts the Compose UI. It draws content behind transparent system bars
 * and passes a "navigate_to" extra from a launching or re-delivered intent into PendingNavigation.
 * Each time it resumes, it reads the stored foreground setting once and starts
 * KaliForegroundService when that setting is on. onNewIntent stores the new intent before handling
 * it, so taps on later notifications are routed the same way as the first launch.
 */
package com.renmeza.app

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.lifecycleScope
import com.renmeza.app.data.local.SettingsDataStore
import com.renmeza.app.service.KaliForegroundService
import com.renmeza.app.util.PendingNavigation
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {

    @Inject lateinit var settingsDataStore: SettingsDataStore

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Edge-to-edge is requested only on Q and above; on older versions the bars keep
                // their default layout. A failure is logged and creation continues.
                enableEdgeToEdge()
            }
        } catch (e: Exception) {
            Log.e("MainActivity", "enableEdgeToEdge failed", e)
        }

        // Fully transparent system bars
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On Q and above the system would otherwise draw a contrast scrim over the bars,
                // so the transparent colours below would not show.
                window.isNavigationBarContrastEnforced = false
                window.isStatusBarContrastEnforced = false
            }
            window.statusBarColor = android.graphics.Color.TRANSPARENT
            window.navigationBarColor = android.graphics.Color.TRANSPARENT
            window.navigationBarDividerColor = android.graphics.Color.TRANSPARENT
        } catch (e: Exception) {
            Log.e("MainActivity", "Failed to make system bars transparent", e)
        }

        // Runs before setContent, so PendingNavigation.destination is already set when the UI is
        // first composed.
        handleNotificationIntent()

        setContent {
            BonanzaTheme {
                BonanzaApp()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Start ForegroundService if the user has it enabled
        lifecycleScope.launch {
            // first() takes the current stored value once instead of collecting updates. The
            // coroutine is tied to the activity lifecycle.
            val foregroundEnabled = settingsDataStore.foregroundEnabled.first()
            if (foregroundEnabled) {
                // This runs on every resume, so the start request repeats each time the activity
                // returns to the foreground while the setting is on.
                startForegroundServiceIfNeeded()
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // handleNotificationIntent reads the activity's intent property, which would otherwise
        // still return the original launch intent.
        setIntent(intent)
        handleNotificationIntent()
    }

    private fun startForegroundServiceIfNeeded() {
        try {
            val intent = KaliForegroundService.createStartIntent(this)
            // An exception from the start request is logged, and the activity keeps running
            // without the service.
            startForegroundService(intent)
        } catch (e: Exception) {
            Log.e("MainActivity", "Failed to start foreground service", e)
        }
    }

    private fun handleNotificationIntent() {
        val navigateTo = intent.getStringExtra("navigate_to")
        // For example, an extra of "settings" sets the destination to "settings"; a missing or
        // empty extra leaves any earlier destination unchanged.
        if (!navigateTo.isNullOrEmpty()) {
            PendingNavigation.destination = navigateTo
            // Clear the extra so it is handled only once
            intent.removeExtra("navigate_to")
        }
    }
}
