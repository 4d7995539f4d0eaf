package com.renmeza.app.ui.components

/**
 * Visible only in this file; WAITING, IN_PROGRESS and DONE have ordinals 0–2.
 */
private enum class PhotoStepStatus { WAITING, IN_PROGRESS, DONE }
