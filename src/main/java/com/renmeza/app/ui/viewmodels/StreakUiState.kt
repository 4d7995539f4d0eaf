package com.renmeza.app.ui.viewmodels

import com.renmeza.app.data.network.StreakDay
import com.renmeza.app.data.network.StreakStateResponse

/**
 * UI state for the streak widget and hub screen.
 * Mutations go through StreakViewModel.
 */
data class StreakUiState(
    val loading: Boolean = false,
    val state: StreakStateResponse? = null,
    val history: List<StreakDay> = emptyList(),
    val historyLoading: Boolean = false,
    /** Bumps whenever the streak goes up so the widget can flash. */
    val flashTrigger: Long = 0L,
    /** When non-null: celebrate this milestone. */
    val pendingMilestone: Int? = null,
    val repairInProgress: Boolean = false,
    val repairError: String? = null,
) {
    /** Current streak, or 0 before the state has loaded. */
    val current: Int get() = state?.current ?: 0
    /** Longest streak ever. */
    val best: Int get() = state?.longest ?: 0
    /** Freezes left. */
    val freezes: Int get() = state?.freezesAvailable ?: 0
}
