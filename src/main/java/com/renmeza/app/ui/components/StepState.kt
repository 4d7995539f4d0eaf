package com.renmeza.app.ui.components

/**
 * Stage state of the AI processing steps (AIProcessingSheet).
 */
internal enum class StepState { DONE, IN_PROGRESS, WAITING }
