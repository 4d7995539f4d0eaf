/*
 * Reacts to each emitted Unit by flashing the streak and reloading its state.
 */
package com.renmeza.app.ui.screens

import com.renmeza.app.ui.viewmodels.StreakViewModel

import kotlinx.coroutines.flow.FlowCollector

/** Вспышка стрика и обновление его состояния. */
internal class StreakRefreshCollector(
    private val streakViewModel: StreakViewModel,
) : FlowCollector<Unit> {

    override suspend fun emit(value: Unit) {
        // The flash is triggered before the refresh is requested.
        streakViewModel.triggerFlashOptimistically()
        streakViewModel.refreshState()
    }
}
