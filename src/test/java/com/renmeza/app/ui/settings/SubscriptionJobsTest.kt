package com.renmeza.app.ui.settings

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.renmeza.app.data.HiltJoin
import com.renmeza.app.ui.screens.SubscribeScreen
import com.renmeza.app.ui.viewmodels.CheckoutEvent
import com.renmeza.app.ui.viewmodels.SubscriptionViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** J38 through SubscribeScreen and SubscriptionViewModel; the stub's billing answers unpaid until markPaid. */
@RunWith(RobolectricTestRunner::class)
class SubscriptionJobsTest {
    @get:Rule val compose = createAndroidComposeRule<ComponentActivity>()

    private fun waitText(text: String) = compose.waitUntil(15_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /** J38: plans, the payment page opened as a view intent, polling until the paid status, the success dialog. */
    @Test fun buySubscription() {
        val email = SettingsTestEnv.signUp()
        val vm = HiltJoin.viewModel(SubscriptionViewModel::class.java)
        SettingsTestEnv.seed(compose.activity, vm)
        compose.setContent { SubscribeScreen() }
        waitText("12 месяцев")
        compose.onNodeWithText("Оформить подписку").performClick()
        val intent = HiltJoin.await { shadowOf(compose.activity).nextStartedActivity }
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertTrue(intent.dataString!!.startsWith("http://127.0.0.1:8765/pay/"))
        assertTrue(vm.uiState.value.isPolling)
        StubServer.markPaid(email)
        compose.waitUntil(15_000) { SettingsTestEnv.advance(2000); vm.uiState.value.isSubscriber }
        waitText("Подписка активирована!")
        assertFalse(vm.uiState.value.isPolling)
    }

    /** Unpaid polling ends in its timeout with PollingTimeout; leaving the screen stops a running poll. */
    @Test fun pollingStopsOnTimeoutAndOnLeaving() {
        SettingsTestEnv.signUp()
        val vm = HiltJoin.viewModel(SubscriptionViewModel::class.java)
        val events = mutableListOf<CheckoutEvent>()
        CoroutineScope(Dispatchers.Main).launch { vm.checkoutEvents.collect { events += it } }
        vm.loadPlans()
        HiltJoin.await { vm.subscribeState.value.selectedPlanKey }
        vm.startCheckout()
        HiltJoin.await { vm.uiState.value.isPolling.takeIf { it } }
        var ticks = 0
        while (vm.uiState.value.isPolling && ticks++ < 400) SettingsTestEnv.advance(2000)
        assertFalse(vm.uiState.value.isPolling)
        assertTrue(events.any { it is CheckoutEvent.PollingTimeout })
        assertFalse(vm.uiState.value.isSubscriber)

        val screenVm = HiltJoin.viewModel(SubscriptionViewModel::class.java)
        SettingsTestEnv.seed(compose.activity, screenVm)
        var shown by mutableStateOf(true)
        compose.setContent { if (shown) SubscribeScreen() }
        waitText("12 месяцев")
        compose.onNodeWithText("Оформить подписку").performClick()
        HiltJoin.await { screenVm.uiState.value.isPolling.takeIf { it } }
        shown = false
        compose.waitForIdle()
        assertFalse(screenVm.uiState.value.isPolling)
    }
}
