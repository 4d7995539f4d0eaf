package com.renmeza.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.sp

/** Decoration box for the recipe name field: shows a placeholder while the name is empty. */
private class RecipeNamePlaceholder(
    private val recipeName: MutableState<String>,
) : @Composable (@Composable () -> Unit) -> Unit {
    /**
     * Draws the placeholder before the text field so the hint sits behind any typed text in the
     * same decoration box.
     */
    @Composable
    override fun invoke(innerTextField: @Composable () -> Unit) {
        if (recipeName.value.isEmpty()) {
            Text(
                text = "Название блюда",
                color = PlaceholderGray,
                fontSize = 15.sp,
            )
        }
        // Called unconditionally, so the editable field is always composed, with or without the
        // placeholder.
        innerTextField()
    }
}
