/*
 * Supplies a button label as a stored RowScope lambda, so a Material 3 button can take it directly
 * as its content.
 */
package com.renmeza.app.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal val voiceRecipeDoneButtonLabel: @Composable RowScope.() -> Unit = {
    Text("Готово — обработать ИИ", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
}
