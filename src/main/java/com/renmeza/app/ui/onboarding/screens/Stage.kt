package com.renmeza.app.ui.onboarding.screens

/**
 * Private, so these values are visible only inside Stage.kt.
 */
private enum class Stage { IDLE, CAMERA, DEMO }
