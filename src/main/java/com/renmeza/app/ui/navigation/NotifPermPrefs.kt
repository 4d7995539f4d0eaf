/*
 * Declares one boolean DataStore preferences key, so every reader and writer of the
 * notification-permission flag uses the same stored name.
 */
package com.renmeza.app.ui.navigation

import androidx.datastore.preferences.core.booleanPreferencesKey

/**
 * Notification-permission keys in the app's preferences DataStore. ASKED is the key that
 * NotificationGrantedSaver and NotificationDismissedSaver write once the dialog has been answered.
 */
object NotifPermPrefs {
    val ASKED = booleanPreferencesKey("notification_permission_dismissed")
}
