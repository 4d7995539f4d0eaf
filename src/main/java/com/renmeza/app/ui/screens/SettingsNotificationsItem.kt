/*
 * Renders the notifications card of the settings list from the current preference and foreground
 * values, and gives it one callback per control that forwards the user's change to
 * NotificationViewModel. The values are read on each composition, so the card redraws when either
 * State changes. The callbacks are remembered and rebuilt only when their keys change.
 */
package com.renmeza.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.renmeza.app.ui.viewmodels.NotificationPrefs
import com.renmeza.app.ui.viewmodels.NotificationViewModel

// Notifications section of the settings list.
internal class SettingsNotificationsItem(
    private val notificationViewModel: NotificationViewModel,
    private val notifPrefs: State<NotificationPrefs>,
    private val foregroundEnabled: State<Boolean>
) {

    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // The toggle callbacks are remembered with the State holder as a key, not its value. The
        // holder stays the same object while its value changes, so these lambdas survive value
        // updates and must read the value at click time.
        NotificationsCard(
                    notifPrefs.value.pushEnabled,
                    foregroundEnabled.value,
                    notifPrefs.value.breakfastReminderTime,
                    notifPrefs.value.reminderTime,
                    notifPrefs.value.eveningReminderTime,
                    remember(notificationViewModel, notifPrefs) { pushToggleAction(notificationViewModel, notifPrefs) },
                    remember(notificationViewModel, foregroundEnabled) { foregroundToggleAction(notificationViewModel, foregroundEnabled) },
                    remember(notificationViewModel) { breakfastTimeAction(notificationViewModel) },
                    remember(notificationViewModel) { reminderTimeAction(notificationViewModel) },
                    remember(notificationViewModel) { eveningTimeAction(notificationViewModel) }
                )
    }

    private fun pushToggleAction(notificationViewModel: NotificationViewModel, notifPrefs: State<NotificationPrefs>): () -> Unit {
        return {
            // Reads the preference when clicked, so it flips the latest stored value: with
            // pushEnabled true, this calls updatePushEnabled(false).
            notificationViewModel.updatePushEnabled(!notifPrefs.value.pushEnabled)
        }
    }

    private fun foregroundToggleAction(notificationViewModel: NotificationViewModel, foregroundEnabled: State<Boolean>): () -> Unit {
        return {
            // Uses the same click-time read as the push toggle, so a current value of false
            // becomes toggleForeground(true).
            notificationViewModel.toggleForeground(!foregroundEnabled.value)
        }
    }

    /**
     * Passes the time string from the card through unchanged; nothing here parses or checks it.
     */
    private fun breakfastTimeAction(notificationViewModel: NotificationViewModel): (String) -> Unit {
        return { it ->
            notificationViewModel.updateBreakfastReminderTime(it)
        }
    }

    private fun reminderTimeAction(notificationViewModel: NotificationViewModel): (String) -> Unit {
        return { it ->
            notificationViewModel.updateReminderTime(it)
        }
    }

    private fun eveningTimeAction(notificationViewModel: NotificationViewModel): (String) -> Unit {
        return { it ->
            notificationViewModel.updateEveningReminderTime(it)
        }
    }
}
