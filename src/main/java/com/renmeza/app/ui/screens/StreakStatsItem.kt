/*
 * Renders the streak stats block from a State<StreakUiState> given at construction, followed by a
 * 16 dp gap; holding the State rather than a copied value lets the same item object show updated
 * numbers.
 */
package com.renmeza.app.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.renmeza.app.ui.viewmodels.StreakUiState

class StreakStatsItem(private val uiState: State<StreakUiState>) {
    @Composable
    fun LazyItemScope.Content() {
        // Reading uiState.value here recomposes the block on each state change. A null state
        // shows zeros.
        StatsBlock(
            uiState.value.state?.current ?: 0,
            uiState.value.state?.longest ?: 0,
            uiState.value.state?.freezesAvailable ?: 0
        )
        Spacer(Modifier.height(16.dp))
    }
}
