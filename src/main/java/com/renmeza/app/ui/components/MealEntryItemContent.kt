/*
 * Renders one row of a lazy list of diary entries and the popup menu for a single entry.
 * MealEntryItemContent takes the entry at the list index, passes it to MealEntryItem with
 * callbacks already bound to that entry, and draws a divider below it unless it is the last entry.
 * MealEntryMenuContent shows move targets, then edit and delete actions. Each click runs its
 * callback and then sets the shared showMoveMenu flag to false, which closes the menu.
 */
package com.renmeza.app.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.renmeza.app.data.network.DiaryEntryResponse
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.sp
import com.renmeza.app.ui.screens.textPrimary

/**
 * The index is looked up in items, but the divider check compares against entries, so both lists
 * must be supplied.
 */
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
        itemScope: LazyItemScope,
        index: Int,
    ) {
        // Throws if index is outside items.
        val entry = items[index]
        MealEntryItem(
            entry = entry,
            accentColor = accentColor,
            accentBg = accentBg,
            onMove = { newMealType -> onMoveEntry(entry, newMealType) },
            onEdit = { onEditEntry(entry) },
            onDelete = { onDeleteEntry(entry) },
        )
        // No divider follows the entry that equals the last element of entries. entries.last()
        // throws if entries is empty.
        if (entry != entries.last()) {
            HorizontalDivider(
                Modifier.padding(horizontal = 20.dp),
                color = Color(0xFFEEEEEE),
            )
        }
    }
}

class MealEntryMenuContent(
    val mealOptions: List<Pair<String, String>>,
    val onEdit: () -> Unit,
    val onDelete: () -> Unit,
    val entry: DiaryEntryResponse,
    val onMove: (String) -> Unit,
    val accentColor: Color,
    val showMoveMenu: MutableState<Boolean>
){
    @Composable
    fun ColumnScope.Content() {
        Column(modifier = Modifier.padding(8.dp)) {
            // Offer moving the entry to every meal except its current one
            mealOptions.forEach { (value, label) ->
                if (value != entry.mealType)
                    Text(
                        "→ $label",
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                onMove(value)
                                // The menu is closed after the callback runs, so the move is
                                // requested before the menu disappears.
                                showMoveMenu.value = false
                            }
                            .padding(horizontal = 8.dp, vertical = 10.dp),
                        color = accentColor,
                        fontSize = 14.sp
                    )
            }
            // Separates the move targets from the edit and delete actions.
            HorizontalDivider(color = Color(0xFFE8EAED))
            Text("Редактировать", modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    onEdit()
                    // All three actions reset the same showMoveMenu flag.
                    showMoveMenu.value = false
                }
                .padding(horizontal = 8.dp, vertical = 10.dp),
                color = textPrimary, fontSize = 14.sp)
            Text("Удалить", modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    onDelete()
                    showMoveMenu.value = false
                }
                .padding(horizontal = 8.dp, vertical = 10.dp),
                color = Color(0xFFF4845F), fontSize = 14.sp)
        }
    }
}
