/*
 * Keeps the access token, refresh token and guest flag in encrypted shared preferences, and every
 * property access reads or writes storage directly. Login state is derived rather than stored:
 * hasToken checks only the access token, while isLoggedIn also requires the guest flag to be
 * unset. clearAndSignalLogout wipes storage before emitting on logoutEvent, so collectors reacting
 * to it already see empty values.
 */
package com.renmeza.app.data.auth

import android.content.Context
import android.content.SharedPreferences

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

@Singleton
class TokenManager @Inject constructor(
    @ApplicationContext private val context: Context
) {
    private val masterKey = MasterKey.Builder(context)
        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
        .build()

    private val sharedPreferences: SharedPreferences = EncryptedSharedPreferences.create(
        context,
        "kali_secure_prefs",
        masterKey,
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
    )

    /**
     * There is no replay, so only collectors active at emit time get the event; the one-slot
     * buffer lets tryEmit succeed without suspending.
     */
    private val _logoutEvent = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val logoutEvent: SharedFlow<Unit> = _logoutEvent.asSharedFlow()

    companion object {
        private const val KEY_ACCESS_TOKEN = "access_token"
        private const val KEY_REFRESH_TOKEN = "refresh_token"
        private const val KEY_IS_GUEST = "is_guest"
    }

    var accessToken: String?
        get() = sharedPreferences.getString(KEY_ACCESS_TOKEN, null)
        set(value) = sharedPreferences.edit().putString(KEY_ACCESS_TOKEN, value).apply()

    var refreshToken: String?
        get() = sharedPreferences.getString(KEY_REFRESH_TOKEN, null)
        set(value) = sharedPreferences.edit().putString(KEY_REFRESH_TOKEN, value).apply()

    var isGuest: Boolean
        get() = sharedPreferences.getBoolean(KEY_IS_GUEST, false)
        set(value) = sharedPreferences.edit().putBoolean(KEY_IS_GUEST, value).apply()

    fun clear() {
        // Removes every key, so afterwards both tokens read null and isGuest reads its false
        // default.
        sharedPreferences.edit().clear().apply()
    }

    fun clearAndSignalLogout() {
        clear()
        _logoutEvent.tryEmit(Unit)
    }

    /**
     * A guest holding a token, such as "abc" with isGuest true, gives hasToken true but isLoggedIn
     * false.
     */
    val isLoggedIn: Boolean get() = !accessToken.isNullOrEmpty() && !isGuest

    val hasToken: Boolean
        get() = !accessToken.isNullOrEmpty()
}
