/*
 * Goals a user can choose during onboarding: lose, gain or maintain.
 */
package com.renmeza.app.ui.onboarding

enum class Goal {
    LOSE,
    GAIN,
    MAINTAIN
}
