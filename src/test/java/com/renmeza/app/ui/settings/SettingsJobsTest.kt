package com.renmeza.app.ui.settings

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.renmeza.app.MainActivity
import host.AppHost
import host.Device
import java.time.LocalDate
import java.util.TimeZone
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** J38 and J42-J48 from the diary's settings icon, against the server replacement. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// Its dialogs hold text fields, which Robolectric settles only on a window at most 320dp wide (robolectric#8460).
@Config(qualifiers = "w320dp-h891dp")
class SettingsJobsTest {
    private val compose = createAndroidComposeRule<MainActivity>()
    @get:Rule val rules: RuleChain = AppHost.around(compose, signedIn = true)

    private fun settings() = SettingsHost.settings(Device(compose))
    private fun server(path: String) = JSONObject(AppHost.serverGet(path))

    /** J43: a weight entered on the profile is today's weight entry. */
    @Test fun todaysWeightFromProfile() {
        val device = settings().click("Профиль").waitFor("Параметры")
        device.click("Вес").type("#0", "81.5").click("Сохранить").waitFor("81 кг")
        val entry = JSONArray(AppHost.serverGet("analytics/weight-entries")).getJSONObject(0)
        assertEquals(81.5, entry.getDouble("weight"), 0.01)
        assertEquals(LocalDate.now().toString(), entry.getString("date"))
    }

    /** J45: a reminder time picked in the system's time picker and push turned off are the server's prefs. */
    @Test fun pushAndReminderTimes() {
        val device = settings().click("09:00")
        compose.runOnUiThread {
            val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
            picker.updateTime(8, 30)
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        device.waitFor("08:30").toggle("Push-уведомления")
        assertFalse(device.shows("08:30"))
        val prefs = server("user/prefs")
        assertEquals("08:30", prefs.getString("breakfast_reminder_time"))
        assertFalse(prefs.getBoolean("push_enabled"))
        assertEquals(TimeZone.getDefault().id, prefs.getString("timezone"))
    }

    /** J48: the server's FAQ opens its answers; privacy and terms open in the browser. */
    @Test fun faqAndLinks() {
        val first = JSONArray(AppHost.serverGet("faq")).getJSONObject(0)
        val device = settings().click("Вопросы и ответы").click(first.getString("question"))
        assertTrue(device.shows(first.getString("answer")))
        device.click("Назад").click("Политика конфиденциальности")
        assertEquals("https://privacy.nutrition.example", shadowOf(AppHost.app).nextStartedActivity.dataString)
        device.click("Условия использования")
        val terms = shadowOf(AppHost.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, terms.action)
        assertEquals("https://terms.nutrition.example", terms.dataString)
    }
}
