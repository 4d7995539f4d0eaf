/*
 * Keeps the streak screen's state in one StateFlow and rebuilds it from repository results,
 * sending telemetry events along the way. refreshState compares the streak it held before the
 * fetch with the fetched one to decide flash, milestone and telemetry events. repair calls
 * refreshState whenever the repository call returns, even when the server refuses the repair.
 * flashTrigger only ever grows, and pendingMilestone stays set until consumePendingMilestone
 * clears it, so both work as one-shot signals for the UI.
 */
package com.renmeza.app.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renmeza.app.data.repository.StreakRepository
import com.renmeza.app.util.Telemetry
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class StreakViewModel @Inject constructor(
    private val repository: StreakRepository,
    private val telemetry: Telemetry,
) : ViewModel() {

    /**
     * Every change goes through update with copy, so each write replaces the whole StreakUiState
     * at once.
     */
    private val _ui = MutableStateFlow(StreakUiState())
    val ui: StateFlow<StreakUiState> = _ui.asStateFlow()

    // Streak lengths that count as a milestone worth celebrating.
    private val milestoneSet = setOf(3, 7, 14, 30, 50, 100, 200, 365, 500, 1000)

    /**
     * Fetch the latest streak state.
     */
    fun refreshState() {
        viewModelScope.launch {
            // Before the first successful load this is 0. A first fetch returning 7 therefore
            // counts as an extension: it flashes, logs streakStarted and streakExtended(7), and
            // sets milestone 7.
            val previous = _ui.value.state?.current ?: 0
            _ui.update { it.copy(loading = true) }
            val result = repository.getState()
            result.onSuccess { s ->
                val newCurrent = s.current
                val isExtension = newCurrent > previous
                // Only exact matches count, so a jump from 6 to 8 passes 7 without setting a
                // milestone.
                val milestoneCrossed = isExtension && newCurrent in milestoneSet
                if (isExtension && previous == 0) telemetry.streakStarted()
                if (isExtension) telemetry.streakExtended(newCurrent)
                if (milestoneCrossed) telemetry.streakMilestone(newCurrent)
                // Detect break: previous > 0, current == 0, and the new status is broken/repair_window.
                if (previous > 0 && newCurrent == 0 &&
                    (s.status == "broken" || s.status == "repair_window")
                ) {
                    telemetry.streakBroken(previous)
                }
                _ui.update {
                    it.copy(
                        loading = false,
                        state = s,
                        // Flash fires whenever server-confirmed current goes up.
                        flashTrigger = it.flashTrigger + if (isExtension) 1L else 0L,
                        pendingMilestone = if (milestoneCrossed) newCurrent else it.pendingMilestone,
                    )
                }
            }
            result.onFailure {
                // Keep last known state; just clear loading.
                _ui.update { it.copy(loading = false) }
            }
        }
    }

    fun loadHistory() {
        viewModelScope.launch {
            telemetry.streakHistoryOpened()
            _ui.update { it.copy(historyLoading = true) }
            // Requests 90 days; on failure the history loaded earlier stays in place.
            repository.getHistory(days = 90)
                .onSuccess { h ->
                    _ui.update { it.copy(history = h.days, historyLoading = false) }
                }
                .onFailure {
                    _ui.update { it.copy(historyLoading = false) }
                }
        }
    }

    fun repair() {
        viewModelScope.launch {
            telemetry.streakRepairAttempted()
            // Clears any earlier error so the screen shows only the outcome of this attempt.
            _ui.update { it.copy(repairInProgress = true, repairError = null) }
            repository.repair()
                .onSuccess { r ->
                    if (r.ok) telemetry.streakRepairSuccess(r.newCurrent)
                    // onSuccess only means the call returned; a response with r.ok false also
                    // lands here and shows r.reason.
                    _ui.update {
                        it.copy(
                            repairInProgress = false,
                            repairError = if (r.ok) null else r.reason,
                        )
                    }
                    // Re-pull the streak state after the repair.
                    refreshState()
                }
                .onFailure { e ->
                    _ui.update {
                        // Falls back to "network" when the exception has no message.
                        it.copy(repairInProgress = false, repairError = e.message ?: "network")
                    }
                }
        }
    }

    /**
     * Call after the celebration is shown so the same milestone is not shown again.
     */
    fun consumePendingMilestone() {
        _ui.update { it.copy(pendingMilestone = null) }
    }

    /**
     * A later refreshState that confirms the increase bumps the counter again, since it compares
     * only the streak values.
     */
    fun triggerFlashOptimistically() {
        // Bumps the flash trigger before the server has confirmed the new state.
        _ui.update { it.copy(flashTrigger = it.flashTrigger + 1L) }
    }
}
