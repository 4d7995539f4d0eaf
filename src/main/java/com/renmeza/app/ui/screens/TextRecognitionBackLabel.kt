/*
 * Holds the dark "back" label for the text button next to retry on the text-recognition error
 * view. It is drawn in a row scope that it never reads.
 */
package com.renmeza.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal object TextRecognitionBackLabel {
    @Composable
    fun RowScope.invoke() {
        // Dark text, unlike the white labels, so it expects a light container.
        Text(
            text = "Назад",
            color = Color(0xFF1A1A1A)
        )
    }
}
