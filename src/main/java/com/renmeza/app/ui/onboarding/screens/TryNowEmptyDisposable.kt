package com.renmeza.app.ui.onboarding.screens

import androidx.compose.runtime.DisposableEffectResult

/**
 * No-op disposable handle of the camera effect in TryNowScreen.
 */
class TryNowEmptyDisposable : DisposableEffectResult {
    /**
     * Nothing is released here; disposal is a no-op.
     */
    override fun dispose() {}
}
