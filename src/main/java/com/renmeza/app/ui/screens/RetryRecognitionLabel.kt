/*
 * Holds the white text label for the button that retries text recognition after an error. It is
 * drawn in a row scope that it never reads.
 */
package com.renmeza.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal object RetryRecognitionLabel {
    @Composable
    fun RowScope.invoke() {
        // White text needs a dark or colored container behind it to stay readable.
        Text(
            text = "Попробовать снова",
            color = Color.White
        )
    }
}
