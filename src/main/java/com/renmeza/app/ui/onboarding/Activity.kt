/*
 * Activity levels whose multipliers rise from 1.2 for sedentary to 1.725 for active.
 */
package com.renmeza.app.ui.onboarding

enum class Activity(val multiplier: Float) {
    SEDENTARY(1.2f),
    LIGHT(1.375f),
    MODERATE(1.55f),
    ACTIVE(1.725f)
}
