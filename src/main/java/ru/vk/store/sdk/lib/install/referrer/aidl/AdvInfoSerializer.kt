/*
 * A missing or null gaid becomes a null gaid in AdvInfo, and text that is not a JSON object throws
 * JSONException.
 */
package ru.vk.store.sdk.lib.install.referrer.aidl

import org.json.JSONObject
import ru.vk.store.sdk.lib.install.referrer.aidl.model.AdvInfo

/**
 * Reads the store's adv info answer, a JSON object with the field "gaid".
 */
class AdvInfoSerializer {
    fun fromJson(json: String): AdvInfo = AdvInfo(JSONObject(json).stringOrNull("gaid"))
}
