/*
 * Keeps at most one pending event in private shared preferences, serialized as a JSON string under
 * a single key. Saving replaces any earlier event, loading rebuilds an FsaEvent from that JSON,
 * and clearing removes the key, so a load after a clear returns null.
 */
package ru.rustore.sdk.install.referrer.internal

import android.content.Context
import androidx.core.content.edit
import org.json.JSONObject

internal class FsaEventStorage(
    context: Context,
    private val fsaEventMapper: FsaEventMapper,
) {
    private val sharedPreferences =
        context.getSharedPreferences(FSA_SHARED_PREF_FILE_NAME, Context.MODE_PRIVATE)

    fun saveEvent(fsaEvent: FsaEvent) {
        val stringData = JSONObject().apply {
            put(KEY_PHONE, fsaEvent.phoneNumber)
            put(KEY_TOKEN, fsaEvent.authToken)
        }.toString()
        // The androidx edit helper applies asynchronously by default, so the write may reach disk
        // after this returns.
        sharedPreferences.edit { putString(FSA_SHARED_PREF_KEY, stringData) }
    }

    fun loadEvent(): FsaEvent? {
        // Returns null when nothing was saved or after clearEvent; a stored string lacking either
        // key makes getString throw JSONException.
        val storedData = sharedPreferences.getString(FSA_SHARED_PREF_KEY, null) ?: return null
        val jsonObject = JSONObject(storedData)
        return FsaEvent(
            phoneNumber = jsonObject.getString(KEY_PHONE),
            authToken = jsonObject.getString(KEY_TOKEN),
        )
    }

    fun clearEvent() {
        sharedPreferences.edit { remove(FSA_SHARED_PREF_KEY) }
    }
}

private const val FSA_SHARED_PREF_FILE_NAME = "install_referrer_fsa_sp"
private const val FSA_SHARED_PREF_KEY = "fsa_event_key"

private const val KEY_PHONE = "phoneNumberSha256"
private const val KEY_TOKEN = "authToken"
