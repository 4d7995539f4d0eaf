package com.renmeza.app.ui.onboarding.screens

import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

import java.util.concurrent.ExecutorService

/**
 * Disposable handle of the camera effect in TryNowScreen. Its [dispose] unbinds all CameraX
 * use cases and shuts down the camera executor.
 */
class TryNowCameraDisposable(
    private val executor: ExecutorService,
    private val cameraProviderDelegate: MutableState<ProcessCameraProvider?>,
) : DisposableEffectResult {
    override fun dispose() {
        // The provider stays null until obtained; the safe call then skips unbinding.
        cameraProviderDelegate.value?.unbindAll()
        // shutdown() refuses new tasks but lets already queued ones finish.
        executor.shutdown()
    }
}
