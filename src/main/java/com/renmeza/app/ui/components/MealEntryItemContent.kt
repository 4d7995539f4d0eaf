package com.renmeza.app.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.renmeza.app.data.network.DiaryEntryResponse

public class MealEntryItemContent(
    private val items: List<DiaryEntryResponse>,
    private val accentColor: Color,
    private val accentBg: Color,
    private val onMoveEntry: Function2<DiaryEntryResponse, String, Unit>,
    private val onEditEntry: Function1<DiaryEntryResponse, Unit>,
    private val onDeleteEntry: Function1<DiaryEntryResponse, Unit>,
    private val entries: List<DiaryEntryResponse>,
) {
    @Composable
    operator fun invoke(
        item: LazyItemScope,
        index: Int,
    ) {
        // index must lie within items.
        val entry = items[index]
        // Each callback captures this row's entry, so an action always targets the row it came
        // from.
        MealEntryItem(
            entry = entry,
            accentColor = accentColor,
            accentBg = accentBg,
            onMove = { newMealType -> onMoveEntry(entry, newMealType) },
            onEdit = { onEditEntry(entry) },
            onDelete = { onDeleteEntry(entry) },
        )
        // Leaves out the divider after the final entry. The check uses equals, and last() throws
        // if entries is empty.
        if (entry != entries.last()) {
            HorizontalDivider(
                Modifier.padding(horizontal = 20.dp),
                color = Color(0xFFEEEEEE),
            )
        }
    }
}
