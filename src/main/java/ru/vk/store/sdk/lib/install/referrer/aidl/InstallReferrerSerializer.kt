/*
 * Parses the referrer JSON into the aidl InstallReferrer model through two null-aware field
 * readers.
 */
package ru.vk.store.sdk.lib.install.referrer.aidl

import org.json.JSONObject
import ru.vk.store.sdk.lib.install.referrer.aidl.model.InstallReferrer

/**
 * Reads the store's referrer answer, a JSON object with the InstallReferrer field names; an absent
 * or null field is read as null.
 */
class InstallReferrerSerializer {
    fun fromJson(json: String): InstallReferrer {
        val obj = JSONObject(json)
        return InstallReferrer(
            obj.stringOrNull("packageName"),
            obj.stringOrNull("referrerId"),
            obj.longOrNull("receivedTimestamp"),
            obj.longOrNull("installAppTimestamp"),
            obj.longOrNull("versionCode"),
        )
    }
}

/**
 * isNull covers both a missing key and JSON null; other values are converted to text, so 42 reads
 * as "42".
 */
internal fun JSONObject.stringOrNull(key: String): String? = if (isNull(key)) null else getString(key)

/**
 * A numeric string such as "123" also reads as 123; other text throws JSONException.
 */
private fun JSONObject.longOrNull(key: String): Long? = if (isNull(key)) null else getLong(key)
