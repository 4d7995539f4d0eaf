/*
 * Bundles a display name, an icon colour, a label colour and a composable icon into one immutable
 * value.
 */
package com.renmeza.app.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

data class MealMeta(
    val displayName: String,
    val iconColor:   Color,
    val labelColor:  Color,
    val icon:        @Composable () -> Unit,
)
