package com.renmeza.app.ui.onboarding.screens

import androidx.compose.runtime.DisposableEffectResult

import com.renmeza.app.ui.viewmodels.FoodViewModel

/**
 * Disposable handle of the view model effect in TryNowScreen. Its [dispose] resets the
 * FoodViewModel state when the effect leaves composition.
 */
class TryNowResetDisposable(private val viewModel: FoodViewModel) : DisposableEffectResult {
    /**
     * Runs when the effect leaves composition, or when its keys change and it restarts.
     */
    override fun dispose() {
        viewModel.resetState()
    }
}
