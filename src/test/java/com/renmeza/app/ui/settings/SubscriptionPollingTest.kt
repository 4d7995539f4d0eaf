package com.renmeza.app.ui.settings

import android.os.Looper
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.lifecycle.ViewModelProvider
import com.renmeza.app.MainActivity
import com.renmeza.app.ui.screens.SubscribeScreen
import com.renmeza.app.ui.viewmodels.SubscriptionViewModel
import host.AppHost
import host.Device
import java.time.Duration
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer

/**
 * The payment polling of SubscribeScreen (its view model from the activity's Hilt factory): it stops when the
 * screen leaves, at its timeout (150 checks 2 s apart) while unpaid, and on the paid status.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class SubscriptionPollingTest {
    private val compose = createAndroidComposeRule<MainActivity>()
    @get:Rule val rules: RuleChain = AppHost.around(compose, signedIn = true)

    /** Two seconds of the main looper's clock, then the status reply. */
    private fun tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        Thread.sleep(30)
        compose.waitForIdle()
    }

    @Test fun pollingStops() {
        var shown by mutableStateOf(true)
        compose.runOnUiThread { compose.activity.setContent { if (shown) SubscribeScreen() } }
        val device = Device(compose).waitFor("12 месяцев")
        val vm = ViewModelProvider(compose.activity)[SubscriptionViewModel::class.java]
        fun checkout() {
            device.click("Оформить подписку")
            compose.waitUntil(15_000) { vm.uiState.value.isPolling }
        }

        checkout()
        shown = false
        compose.waitForIdle()
        assertFalse(vm.uiState.value.isPolling)

        shown = true
        checkout()
        var ticks = 0
        while (vm.uiState.value.isPolling && ticks < 200) { tick(); ticks++ }
        assertTrue("ticks $ticks", ticks in 150..151)
        device.waitFor("Платёж ещё обрабатывается")
        assertFalse(vm.uiState.value.isSubscriber)

        StubServer.markPaid(AppHost.email!!)
        checkout()
        tick()
        device.waitFor("Подписка активирована!")
        assertFalse(vm.uiState.value.isPolling)
        assertTrue(vm.uiState.value.isSubscriber)
    }
}
