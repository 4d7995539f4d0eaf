/*
 * Draws a text field's inner content in a top-start Box and lays a grey placeholder example under
 * it while the shared text is empty.
 */
package com.renmeza.app.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

/**
 * Decoration content for the input field: draws a placeholder hint while the text is empty.
 */
internal class TextInputBottomSheetInnerContent(private val text: MutableState<String>) {
    @Composable
    operator fun invoke(innerTextField: @Composable () -> Unit) {
        Box(contentAlignment = Alignment.TopStart) {
            // Reading text.value here recomposes on edits, so the first typed character hides the
            // hint and clearing the field restores it.
            if (text.value.isEmpty()) {
                Text(
                    "Например: гречка с курицей 350г, салат оливье...",
                    color = Color(0xFFC4C8D0),
                    fontSize = 15.sp,
                    lineHeight = 24.75.sp
                )
            }
            // Placed after the hint, so the editable field is drawn above it.
            innerTextField()
        }
    }
}
