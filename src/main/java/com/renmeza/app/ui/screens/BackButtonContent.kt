/*
 * Shows a back-arrow icon button that runs the caller's onBack lambda on each tap.
 */
package com.renmeza.app.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
private fun BackButtonContent(
    onBack: () -> Unit,
) {
    IconButton(onClick = onBack) {
        // A null description leaves the icon unlabeled for accessibility services.
        Icon(Icons.Filled.ArrowBack, contentDescription = null)
    }
}
