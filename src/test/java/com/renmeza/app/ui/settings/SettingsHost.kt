/*
 * Shared ways into the settings screens for the tests. Each function takes a Device on the diary
 * and returns it on the target screen, dismissing optional prompts on the way.
 */
package com.renmeza.app.ui.settings

import host.Device

/** The signed-in user's server data written beforehand (as another device of the user would), and the way in. */
object SettingsHost {
    /** Past the notification question and the hint, when they show (the hint shows once per app run). */
    private fun past(device: Device): Device {
        // Each prompt gets up to 3 s to appear, and a missing one is swallowed by runCatching.
        // "Позже" is checked before "Понятно".
        for (text in listOf("Позже", "Понятно")) if (runCatching { device.waitFor(text, 3_000) }.isSuccess) device.click(text)
        return device
    }

    /** From the diary to the settings screen. */
    fun settings(device: Device): Device = past(device).click("Настройки").waitFor("Уведомления")

    /** From the diary to the Analytics tab, past its "+" hint. */
    fun analytics(device: Device): Device = past(past(device).click("Аналитика"))
}
