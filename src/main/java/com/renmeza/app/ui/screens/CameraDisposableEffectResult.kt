/*
 * Cleanup for a Compose DisposableEffect: dispose unbinds all camera use cases when a provider has
 * been stored, then shuts the executor down.
 */
package com.renmeza.app.ui.screens

import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

import java.util.concurrent.ExecutorService

class CameraDisposableEffectResult(
    private val executor: ExecutorService,
    private val cameraProvider: MutableState<ProcessCameraProvider?>
) : DisposableEffectResult {
    override fun dispose() {
        cameraProvider.value?.unbindAll()
        executor.shutdown()
    }
}
