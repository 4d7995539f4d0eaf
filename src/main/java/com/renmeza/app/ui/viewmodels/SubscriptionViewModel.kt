/*
 * Holds subscription and ad state for the UI as two StateFlows, and sends one-shot checkout events
 * through a buffered channel that is read as a Flow. The ad status loaded on creation fills
 * uiState, which isAdRequired reads synchronously for each meal type. Checkout runs in order:
 * loadPlans picks a plan, startCheckout asks the repository for a payment URL and emits OpenUrl,
 * then polling rereads the ad status until the user is a subscriber or the ticks run out. Only one
 * poll job is kept; it is cancelled on a new checkout, by stopPaymentPolling and in onCleared.
 */
package com.renmeza.app.ui.viewmodels

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renmeza.app.data.repository.SubscriptionRepository
import com.renmeza.app.util.Telemetry
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

@HiltViewModel
class SubscriptionViewModel @Inject constructor(
    private val repository: SubscriptionRepository,
    private val telemetry: Telemetry,
) : ViewModel() {

    /**
     * Starts with isLoading true, so isAdRequired returns false until the first status arrives.
     */
    private val _uiState = MutableStateFlow(AdsUiState(isLoading = true))
    val uiState: StateFlow<AdsUiState> = _uiState.asStateFlow()

    private val _subscribeState = MutableStateFlow(SubscribeUiState())
    val subscribeState: StateFlow<SubscribeUiState> = _subscribeState.asStateFlow()

    /**
     * Events sent here go to one collector each through receiveAsFlow; send suspends only once the
     * buffer is full.
     */
    private val _checkoutEvents = Channel<CheckoutEvent>(Channel.BUFFERED)
    val checkoutEvents: Flow<CheckoutEvent> = _checkoutEvents.receiveAsFlow()

    /**
     * Handle of the running poll loop, kept so a new checkout or stopPaymentPolling can cancel it.
     */
    private var pollJob: Job? = null

    init {
        loadAdStatus()
    }

    fun loadAdStatus() {
        viewModelScope.launch {
            // Keeps the previous status fields while reloading and only clears the old error.
            _uiState.value = _uiState.value.copy(isLoading = true, error = null)
            try {
                val response = repository.getAdStatus()

                // The state is rebuilt rather than copied, so any field not passed here, such as
                // error and isPolling, takes its AdsUiState default.
                _uiState.value = AdsUiState(
                    isLoading = false,
                    isSubscriber = response.isSubscriber,
                    adsEnabled = response.adsEnabled,
                    daysSinceRegistration = response.daysSinceRegistration,
                    adStrategy = response.adStrategy,
                    adCycleLength = response.adCycleLength,
                    adFreeSlots = response.adFreeSlots,
                    adFreeMealTypes = response.adFreeMealTypes,
                    adAlwaysFreeMealTypes = response.adAlwaysFreeMealTypes,
                    adCyclePosition = response.adCyclePosition,
                    trialActive = response.trialActive,
                    recognitionsUsed = response.recognitionsUsed,
                    recognitionsLimit = response.recognitionsLimit,
                )
            } catch (e: Exception) {
                Log.e("SubscriptionVM", "loadAdStatus error", e)
                // On failure the last loaded status fields stay in place; only loading ends and
                // the mapped message is set.
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = mapError(e),
                )
            }
        }
    }

    fun activateSubscription() {
        viewModelScope.launch {
            try {
                // Telemetry and the reload run only if activation did not throw; a failure is only
                // logged and leaves both states unchanged.
                repository.activateSubscription()
                telemetry.subscriptionPurchased()
                // loadAdStatus launches its own coroutine, so this one finishes without waiting
                // for the reload.
                loadAdStatus()
            } catch (e: Exception) {
                Log.e("SubscriptionVM", "activateSubscription error", e)
            }
        }
    }

    fun trackPaywallShown(source: String) {
        telemetry.paywallShown(source)
    }

    // ─── PAYMENT FLOW ───────────────────────────────────────
    fun loadPlans() {
        viewModelScope.launch {
            _subscribeState.value = _subscribeState.value.copy(plansLoading = true, error = null)
            try {
                val plans = repository.getPlans()
                // Keeps an earlier user choice, else the "quarter" plan, else the first plan; for
                // plans month, quarter and year with nothing chosen this picks quarter, and an
                // empty list leaves it null.
                val selected = _subscribeState.value.selectedPlanKey
                    ?: plans.firstOrNull { it.key == "quarter" }?.key
                    ?: plans.firstOrNull()?.key
                _subscribeState.value = _subscribeState.value.copy(
                    plansLoading = false,
                    plans = plans,
                    selectedPlanKey = selected,
                )
            } catch (e: Exception) {
                Log.e("SubscriptionVM", "loadPlans error", e)
                _subscribeState.value = _subscribeState.value.copy(
                    plansLoading = false,
                    error = mapError(e),
                )
            }
        }
    }

    fun selectPlan(key: String) {
        _subscribeState.value = _subscribeState.value.copy(selectedPlanKey = key)
    }

    fun startCheckout() {
        // With no plan selected the call returns without launching anything or changing state.
        val planKey = _subscribeState.value.selectedPlanKey ?: return
        viewModelScope.launch {
            _subscribeState.value = _subscribeState.value.copy(paymentLoading = true, error = null)
            try {
                val response = repository.createCheckout(planKey)
                // The URL is handed to the UI first; polling starts only after send returns.
                _checkoutEvents.send(CheckoutEvent.OpenUrl(response.paymentUrl))
                startPaymentPolling()
            } catch (e: Exception) {
                Log.e("SubscriptionVM", "startCheckout error", e)
                val msg = mapError(e)
                _subscribeState.value = _subscribeState.value.copy(error = msg)
                // The message is set in state for display and also sent once as an event.
                _checkoutEvents.send(CheckoutEvent.Error(msg))
            } finally {
                // Clears paymentLoading on both paths; on success this runs right after polling is
                // launched, not when it ends.
                _subscribeState.value = _subscribeState.value.copy(paymentLoading = false)
            }
        }
    }

    // Checks the subscription status every 2 seconds, at most 150 times, until it becomes active.
    private fun startPaymentPolling() {
        // Cancelling first keeps two loops from polling and sending events at once.
        pollJob?.cancel()
        _uiState.value = _uiState.value.copy(isPolling = true)
        pollJob = viewModelScope.launch {
            // 150 ticks × 2000 ms means waiting about 5 minutes. If the status never turns active,
            // the loop ends and PollingTimeout is sent.
            repeat(150) {
                // The wait comes before each check, so the first request goes out about 2 seconds
                // after checkout.
                delay(2000)
                try {
                    val status = repository.getAdStatus()
                    if (status.isSubscriber) {
                        _uiState.value = _uiState.value.copy(isSubscriber = true)
                        _uiState.value = _uiState.value.copy(isPolling = false)
                        // return@launch leaves both repeat and the coroutine, so the timeout steps
                        // below are skipped.
                        _checkoutEvents.send(CheckoutEvent.PaymentSuccess)
                        telemetry.subscriptionPurchased()
                        return@launch
                    }
                } catch (e: Exception) {
                    // A failed request just uses up that tick; the loop goes on.
                    Log.d("SubscriptionVM", "poll tick failed: ${e.message}")
                }
            }
            _uiState.value = _uiState.value.copy(isPolling = false)
            _checkoutEvents.send(CheckoutEvent.PollingTimeout)
        }
    }

    fun stopPaymentPolling() {
        pollJob?.cancel()
        pollJob = null
        _uiState.value = _uiState.value.copy(isPolling = false)
    }

    override fun onCleared() {
        super.onCleared()
        pollJob?.cancel()
    }

    fun isAdRequired(mealType: String): Boolean {
        val state = _uiState.value
        // Every exemption is checked before the strategy, and any one of them means no ad.
        if (state.isLoading) return false
        if (state.isSubscriber) return false
        if (!state.adsEnabled) return false
        if (state.trialActive) return false
        if (state.adAlwaysFreeMealTypes.contains(mealType)) return false

        // An unknown strategy string yields no ad.
        return when (state.adStrategy) {
            "always" -> true
            "cycle" -> {
                // With cycle length 5 and 2 free slots, position 7 gives 2, so an ad shows;
                // position 6 gives 1, so no ad.
                val posInCycle = state.adCyclePosition % state.adCycleLength
                posInCycle >= state.adFreeSlots
            }
            "meal_whitelist" -> !state.adFreeMealTypes.contains(mealType)
            else -> false
        }
    }
}
