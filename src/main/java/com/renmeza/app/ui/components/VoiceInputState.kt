/*
 * Lists three voice-input phases: idle, recording and processing.
 */
package com.renmeza.app.ui.components

enum class VoiceInputState {
    IDLE,
    RECORDING,
    PROCESSING
}
