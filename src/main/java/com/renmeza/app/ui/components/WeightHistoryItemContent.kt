/*
 * Draws one weight entry as a row in a lazy list and ties its delete action to that entry's id. An
 * inset divider follows each entry unless it equals the last entry of its month, so dividers sit
 * only between entries.
 */
package com.renmeza.app.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.renmeza.app.data.network.WeightEntryResponse

class WeightHistoryItemContent(
    private val items: List<WeightEntryResponse>,
    private val onDelete: (Int) -> Unit,
    private val monthEntries: List<WeightEntryResponse>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val entry = items[index]
        // Keyed on onDelete and entry, so recomposition reuses the same callback until one of them
        // changes.
        val onEntryDelete = remember(onDelete, entry) { { onDelete(entry.id) } }
        WeightEntryRow(response = entry, onDelete = onEntryDelete)
        if (monthEntries.last() != entry) {
            HorizontalDivider(modifier = Modifier.padding(start = 68.dp, end = 20.dp), thickness = 0.5.dp, color = DividerColor)
        }
    }
}
