/*
 * Fills a button row from two observed states: it shows an active-subscription label, a spinner
 * while checkout is being created, or a pay prompt.
 */
package com.renmeza.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renmeza.app.ui.viewmodels.AdsUiState
import com.renmeza.app.ui.viewmodels.SubscribeUiState

@Composable
private fun RowScope.ButtonLabel(
    uiState: State<AdsUiState>,
    subscribeState: State<SubscribeUiState>,
) {
    // Subscriber status is checked first, so an active subscription hides the spinner even while a
    // checkout is still being created.
    if (uiState.value.isSubscriber) {
        Text(
            "Подписка активна ✓",
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
        )
    } else if (subscribeState.value.isCreatingCheckout) {
        // A small 20 dp spinner with a 2 dp stroke replaces the text while waiting.
        CircularProgressIndicator(
            modifier = Modifier.size(20.dp),
            color = Color.White,
            strokeWidth = 2.dp,
        )
    } else {
        // This default label appears only when neither earlier condition holds.
        Text(
            "Оплатить",
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}
