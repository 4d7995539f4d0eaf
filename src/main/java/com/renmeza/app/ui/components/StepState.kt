package com.renmeza.app.ui.components

/**
 * File-private, so it cannot be used outside this file.
 */
private enum class StepState { DONE, IN_PROGRESS, WAITING }
