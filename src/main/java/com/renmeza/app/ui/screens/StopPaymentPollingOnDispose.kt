/*
 * Stops the view model's payment polling when the disposable effect that returns this result
 * leaves composition.
 */
package com.renmeza.app.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import com.renmeza.app.ui.viewmodels.SubscriptionViewModel

private class StopPaymentPollingOnDispose(
    private val viewModel: SubscriptionViewModel,
) : DisposableEffectResult {
    override fun dispose() {
      viewModel.stopPaymentPolling()
    }
  }
