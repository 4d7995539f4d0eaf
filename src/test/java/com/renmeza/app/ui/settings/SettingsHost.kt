package com.renmeza.app.ui.settings

import com.renmeza.app.R
import com.renmeza.app.ui.navigation.TokenManagerEntryPoint
import dagger.hilt.android.EntryPointAccessors
import host.AppHost
import host.Device
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** The signed-in user's server data written beforehand (as another device of the user would), and the way in. */
object SettingsHost {
    /** A POST of [json] to [path] through the server's API as the signed-in user. */
    fun serverPost(path: String, json: String): String {
        val token = EntryPointAccessors.fromApplication(AppHost.app, TokenManagerEntryPoint::class.java).tokenManager().accessToken
        val request = Request.Builder().url(AppHost.app.getString(R.string.api_base_url) + path)
            .header("Authorization", "Bearer $token").post(json.toRequestBody("application/json".toMediaType())).build()
        return OkHttpClient().newCall(request).execute().use { it.body!!.string() }
    }

    /** Past the notification question and the hint, when they show (the hint shows once per app run). */
    private fun past(device: Device): Device {
        for (text in listOf("Позже", "Понятно")) if (runCatching { device.waitFor(text, 3_000) }.isSuccess) device.click(text)
        return device
    }

    /** From the diary to the settings screen. */
    fun settings(device: Device): Device = past(device).click("Настройки").waitFor("Уведомления")

    /** From the diary to the Analytics tab, past its "+" hint. */
    fun analytics(device: Device): Device = past(past(device).click("Аналитика"))
}
