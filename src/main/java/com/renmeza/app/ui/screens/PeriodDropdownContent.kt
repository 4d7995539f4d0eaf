/*
 * Renders one dropdown menu item per periodOptions entry; clicking an item passes its value to the
 * view model's setPeriod and closes the menu by clearing the shared expanded flag.
 */
package com.renmeza.app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.renmeza.app.ui.viewmodels.AnalyticsViewModel

internal class PeriodDropdownContent(
    private val viewModel: AnalyticsViewModel?,
    private val expanded: MutableState<Boolean>,
) {

    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        periodOptions.forEach { (value, label) ->
            DropdownMenuItem(
                text = {
                    Text(label)
                },
                onClick = {
                    if (viewModel != null) {
                        viewModel.setPeriod(value)
                    }
                    expanded.value = false
                },
            )
        }
    }
}
