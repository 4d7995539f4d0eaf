package com.renmeza.app.ui.onboarding.screens

/**
 * Private at top level, so only this file can use these phases.
 */
private enum class DemoPhase { PHOTO_IN, SCANNING, CARD_UP, COUNTING, DONE }
