package com.renmeza.app.ui.components

/**
 * WAITING, IN_PROGRESS and DONE have ordinals 0–2.
 */
internal enum class PhotoStepStatus { WAITING, IN_PROGRESS, DONE }
