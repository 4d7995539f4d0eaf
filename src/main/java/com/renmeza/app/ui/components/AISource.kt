package com.renmeza.app.ui.components

/**
 * Where the AI-filled ingredients of a recipe came from.
 */
enum class AISource { VOICE, TEXT }
