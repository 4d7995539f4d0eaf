/*
 * Holds the notification settings screen state and sends each edit to the repository. On creation
 * it fetches the server prefs once into prefs and keeps foregroundEnabled in step with the
 * settings store. Each update method changes the local flow first, then sends only the changed
 * field, so a failed call leaves the UI showing the new value. toggleForeground writes the store
 * and starts or stops the foreground service, while checkPermission needs an Activity to refresh
 * isPermissionGranted.
 */
package com.renmeza.app.ui.viewmodels

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renmeza.app.data.local.SettingsDataStore
import com.renmeza.app.data.repository.NotificationRepository
import com.renmeza.app.service.KaliForegroundService
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class NotificationViewModel @Inject constructor(
    private val repository: NotificationRepository,
    private val settingsDataStore: SettingsDataStore,
    @ApplicationContext private val appContext: Context
) : ViewModel() {

    /**
     * Starts from default NotificationPrefs until loadPrefs replaces it; if the fetch throws, the
     * defaults stay.
     */
    private val _prefs = MutableStateFlow(NotificationPrefs())
    val prefs: StateFlow<NotificationPrefs> = _prefs.asStateFlow()

    private val _foregroundEnabled = MutableStateFlow(false)
    val foregroundEnabled: StateFlow<Boolean> = _foregroundEnabled.asStateFlow()

    private val _isPermissionGranted = MutableStateFlow(false)
    val isPermissionGranted: StateFlow<Boolean> = _isPermissionGranted.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    init {
        loadPrefs()
        // Mirror the stored foreground-service setting into the state flow
        viewModelScope.launch {
            settingsDataStore.foregroundEnabled.collect { enabled ->
                _foregroundEnabled.value = enabled
            }
        }
    }

    /**
     * Copies the server's reminder fields into prefs, then compares the stored timezone id with
     * the device default; for example, stored "UTC" while the device reports "Europe/Berlin" sends
     * only timezone = "Europe/Berlin". A failure in either call is swallowed, so prefs keep
     * whatever value they last had.
     */
    private fun loadPrefs() {
        viewModelScope.launch {
            try {
                val resp = repository.getNotificationPrefs()
                _prefs.value = NotificationPrefs(
                    pushEnabled = resp.pushEnabled,
                    breakfastReminderTime = resp.breakfastReminderTime,
                    reminderTime = resp.reminderTime,
                    eveningReminderTime = resp.eveningReminderTime,
                    daySummaryTime = resp.daySummaryTime,
                    trialNotifications = resp.trialNotifications
                )
                // The server response's timezone is not copied into NotificationPrefs; it is only
                // used here to decide whether an update is needed.
                val currentTz = java.util.TimeZone.getDefault().id
                if (resp.timezone != currentTz) {
                    repository.updateNotificationPrefs(timezone = currentTz)
                }
            } catch (e: Exception) {
                // Ignore
            }
        }
    }

    fun updatePushEnabled(enabled: Boolean) {
        viewModelScope.launch {
            // The flow changes before the network call and is not rolled back if the call throws;
            // every update method below follows this same order.
            _prefs.value = _prefs.value.copy(pushEnabled = enabled)
            try {
                repository.updateNotificationPrefs(pushEnabled = enabled)
            } catch (_: Exception) {}
        }
    }

    /**
     * The flow is also set directly, so the UI reacts without waiting for the store collector in
     * init to emit the same value.
     */
    fun toggleForeground(enabled: Boolean) {
        viewModelScope.launch {
            settingsDataStore.saveForegroundEnabled(enabled)
            _foregroundEnabled.value = enabled
            if (enabled) {
                val startIntent = KaliForegroundService.createStartIntent(appContext)
                // Starting goes through startForegroundService, which on Android 8 and later
                // requires the service to call startForeground soon after; stopping sends a stop
                // intent through plain startService.
                appContext.startForegroundService(startIntent)
            } else {
                val stopIntent = KaliForegroundService.createStopIntent(appContext)
                appContext.startService(stopIntent)
            }
        }
    }

    fun updateBreakfastReminderTime(time: String) {
        viewModelScope.launch {
            _prefs.value = _prefs.value.copy(breakfastReminderTime = time)
            try {
                repository.updateNotificationPrefs(breakfastReminderTime = time)
            } catch (_: Exception) {}
        }
    }

    fun updateReminderTime(time: String) {
        viewModelScope.launch {
            _prefs.value = _prefs.value.copy(reminderTime = time)
            try {
                repository.updateNotificationPrefs(reminderTime = time)
            } catch (_: Exception) {}
        }
    }

    fun updateEveningReminderTime(time: String) {
        viewModelScope.launch {
            _prefs.value = _prefs.value.copy(eveningReminderTime = time)
            try {
                repository.updateNotificationPrefs(eveningReminderTime = time)
            } catch (_: Exception) {}
        }
    }

    fun updateDaySummaryTime(time: String) {
        viewModelScope.launch {
            _prefs.value = _prefs.value.copy(daySummaryTime = time)
            try {
                repository.updateNotificationPrefs(daySummaryTime = time)
            } catch (_: Exception) {}
        }
    }

    fun updateTrialNotifications(enabled: Boolean) {
        viewModelScope.launch {
            _prefs.value = _prefs.value.copy(trialNotifications = enabled)
            try {
                repository.updateNotificationPrefs(trialNotifications = enabled)
            } catch (_: Exception) {}
        }
    }

    /**
     * Only reads the current grant state and never requests the permission, so it must be called
     * again after a permission prompt returns.
     */
    fun checkPermission(activity: android.app.Activity) {
        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU); before that
        // there is nothing to check, so granted is true.
        val granted = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            androidx.core.content.ContextCompat.checkSelfPermission(activity, android.Manifest.permission.POST_NOTIFICATIONS) == android.content.pm.PackageManager.PERMISSION_GRANTED
        } else {
            true
        }
        _isPermissionGranted.value = granted
    }
}
