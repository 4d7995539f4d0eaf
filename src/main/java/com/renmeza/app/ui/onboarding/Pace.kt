/*
 * Sets the weight change per week that drives weeksToGoal and dailyKcal scaling.
 */
package com.renmeza.app.ui.onboarding

enum class Pace(val kgPerWeek: Float) { SLOW(0.25f), MODERATE(0.5f), FAST(1.0f) }
