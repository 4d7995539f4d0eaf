/*
 * DisposableEffectResult whose dispose does nothing, for effects that need no cleanup.
 */
package com.renmeza.app.ui.screens

import androidx.compose.runtime.DisposableEffectResult

class EmptyDisposableEffectResult : DisposableEffectResult {
    override fun dispose() = Unit
}
