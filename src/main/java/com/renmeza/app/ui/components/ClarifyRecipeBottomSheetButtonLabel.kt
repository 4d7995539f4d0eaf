/*
 * Shows a button's label inside a Row: while loading, an 18 dp white spinner, an 8 dp gap and a
 * busy caption, otherwise only an action caption.
 */
package com.renmeza.app.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * As a RowScope extension it can only be called inside a Row-based slot such as a Button's
 * content, which lays the spinner, spacer and text side by side.
 */
@Composable
internal fun RowScope.ClarifyRecipeBottomSheetButtonLabel(loading: Boolean) {
    if (loading) {
        CircularProgressIndicator(
            modifier = Modifier.size(18.dp),
            color = Color.White,
            strokeWidth = 2.dp,
        )
        Spacer(Modifier.width(8.dp))
        Text("Считаем…", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
    } else {
        // Both captions use the same white 14 sp semibold style, so switching state changes only
        // the text and the presence of the spinner.
        Text("Пересчитать КБЖУ", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
    }
}
