/*
 * Declares one boolean DataStore key, so navigation reads the onboarding flag under its stored
 * name.
 */
package com.renmeza.app.ui.navigation

import androidx.datastore.preferences.core.booleanPreferencesKey

/**
 * Onboarding keys in the app's preferences DataStore. COMPLETED is the flag OnboardingRepository
 * writes when onboarding ends, under the same name.
 */
object OnboardingPrefs {
    val COMPLETED = booleanPreferencesKey("onboarding_completed")
}
