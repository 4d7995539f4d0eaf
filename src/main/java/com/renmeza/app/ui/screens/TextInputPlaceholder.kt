/*
 * Supplies the gray example placeholder shown inside the empty free-text food field, where the
 * screen calls it directly in the placeholder slot.
 */
package com.renmeza.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal object TextInputPlaceholder {
    @Composable
    fun invoke() {
        // No font size is set, so the size comes from the surrounding text style.
        Text(
            text = "Например: овсянка на молоке 200г, банан, кофе с молоком 300мл",
            color = Color(0xFF8A8A8A)
        )
    }
}
