/*
 * Holds a month label so a lazy-list item slot can draw MonthHeader for it.
 */
package com.renmeza.app.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class WeightHistoryMonthHeader(private val month: String) {
    @Composable
    operator fun invoke(scope: LazyItemScope) { MonthHeader(month) }
}
