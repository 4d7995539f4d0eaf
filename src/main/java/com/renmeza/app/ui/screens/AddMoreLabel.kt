/*
 * Supplies the text-only RowScope content for an add-more action, with no icon beside it.
 */
package com.renmeza.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal object AddMoreLabel {
    @Composable
    fun RowScope.invoke() {
        // Uses a tinted color rather than white, unlike the other action labels here.
        Text(
            text = "Добавить ещё",
            color = Color(0xFF4CAF7D)
        )
    }
}
