/*
 * Supplies the row content for an add-everything-to-diary button: a check icon, a spacer and white
 * label text. It is declared as an extension on RowScope so it lays out inside the button's row.
 */
package com.renmeza.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal object AddAllToDiaryLabel {
    @Composable
    fun RowScope.invoke() {
        // The description is null because the label beside it already carries the meaning, so
        // screen readers announce only the text.
        Icon(
            imageVector = Icons.Default.Check,
            contentDescription = null,
            modifier = Modifier.size(18.dp)
        )
        // Keeps the 18dp icon apart from the label.
        Spacer(modifier = Modifier.width(8.dp))
        // White text suits a filled button background; the icon takes its color from the
        // surrounding content color.
        Text(
            text = "Добавить всё в дневник",
            color = Color.White
        )
    }
}
