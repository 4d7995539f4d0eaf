/*
 * Renders one lazy-list entry per month: the index selects a YearMonth from items, its streak days
 * are looked up in grouped, and a 16 dp gap follows each calendar.
 */
package com.renmeza.app.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.renmeza.app.data.network.StreakDay

import java.time.YearMonth

class MonthItemContent(
    private val items: List<YearMonth>,
    private val grouped: Map<YearMonth, List<StreakDay>>,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        val month = items[index]
        // A month absent from grouped gets an empty day list instead of null.
        MonthCalendar(month, grouped[month].orEmpty())
        Spacer(Modifier.height(16.dp))
    }
}
