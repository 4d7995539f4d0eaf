/*
 * Fills a bottom-sheet button with either a small white spinner, while loading is true, or a bold
 * white label. Only one of the two is shown at a time.
 */
package com.renmeza.app.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun RecipePickerBottomSheetButtonContent(loading: Boolean) {
    if (loading) {
        // The 20 dp size and 2 dp stroke keep the spinner small enough to sit where the label
        // would be.
        CircularProgressIndicator(
            modifier = Modifier.size(20.dp),
            color = Color.White,
            strokeWidth = 2.dp
        )
    } else {
        Text(
            text = "Добавить в дневник",
            color = Color.White,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = (-0.1).sp
        )
    }
}
