package com.renmeza.app.ui.food

import android.app.Application
import androidx.camera.core.CameraXConfig

/**
 * The test host has no camera: CameraX gets a configuration without a camera factory, so its
 * start-up fails in the background, as on a device whose camera cannot be opened.
 */
class FoodTestApp : Application(), CameraXConfig.Provider {
    override fun getCameraXConfig(): CameraXConfig = CameraXConfig.Builder().build()
}
