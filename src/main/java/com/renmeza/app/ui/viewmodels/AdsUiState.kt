/*
 * Holds ad, trial and subscription state as one immutable value; the defaults describe a
 * non-subscriber with ads on, an active trial, a "cycle" strategy of length 2 with one free slot,
 * and 0 of 12 recognitions used.
 */
package com.renmeza.app.ui.viewmodels

import kotlin.collections.emptyList

data class AdsUiState(
    val isLoading: Boolean = false,
    val isSubscriber: Boolean = false,
    val adsEnabled: Boolean = true,
    val daysSinceRegistration: Int = 0,
    val adStrategy: String = "cycle",
    val adCycleLength: Int = 2,
    val adFreeSlots: Int = 1,
    val adFreeMealTypes: List<String> = emptyList(),
    val adAlwaysFreeMealTypes: List<String> = emptyList(),
    val adCyclePosition: Int = 0,
    val trialActive: Boolean = true,
    val recognitionsUsed: Int = 0,
    val recognitionsLimit: Int = 12,
    val error: String? = null,
    val isPolling: Boolean = false,
)
