/*
 * Drives the settings screens reached through SettingsHost.settings: the subscription checkout,
 * profile edits, logout, units, reminders, water and diet settings, and the FAQ. Each test checks
 * the server's state afterwards with serverGet or serverCall. paymentPollingStops replaces the
 * activity's content with SubscribeScreen alone. It controls the screen's presence through Compose
 * state and advances the main looper's clock by hand to count status checks.
 */
package com.renmeza.app.ui.settings

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import androidx.activity.compose.setContent
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModelProvider
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.renmeza.app.MainActivity
import com.renmeza.app.R
import com.renmeza.app.ui.navigation.TokenManagerEntryPoint
import com.renmeza.app.ui.screens.SubscribeScreen
import com.renmeza.app.ui.viewmodels.SubscriptionViewModel
import dagger.hilt.android.EntryPointAccessors
import host.AppHost
import host.Device
import java.time.Duration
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
import stubserver.StubServer

/** The settings jobs from the diary's settings icon, against the server replacement. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// Its dialogs hold text fields, which Robolectric settles only on a window at most 320dp wide (robolectric#8460).
@Config(qualifiers = "w320dp-h891dp")
class SettingsJobsTest {
    private val compose = createAndroidComposeRule<MainActivity>()
    @get:Rule val rules: RuleChain = AppHost.around(compose, signedIn = true)

    /**
     * Builds a new Device each call and walks from the diary.
     */
    private fun settings() = SettingsHost.settings(Device(compose))
    private fun server(path: String) = JSONObject(AppHost.serverGet(path))

    /** Plans, the payment page opened in the browser, waiting for the payment; back in settings the user is unpaid. */
    @Test fun buySubscription() {
        val device = settings().click("Kali Premium").waitFor("12 месяцев")
        device.click("Оформить подписку")
        // The checkout's reply reaches the screen through the main looper, which each look runs.
        device.until { shadowOf(AppHost.app).peekNextStartedActivity() != null }
        // nextStartedActivity removes the intent it returns from the queue that
        // peekNextStartedActivity read.
        val page = shadowOf(AppHost.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertTrue(page.hasExtra(CustomTabsIntent.EXTRA_SESSION)) // a Custom Tab
        // The payment page's address starts with the app's base URL followed by "pay/".
        assertTrue(page.dataString!!.startsWith(AppHost.app.getString(R.string.api_base_url) + "pay/"))
        assertFalse(device.shows("Оформить подписку")) // waiting for the payment
        device.back().waitFor("Kali Premium")
        // The stub server was never marked paid, so the user stays unsubscribed.
        assertFalse(server("subscription/status").getBoolean("is_subscriber"))
    }

    /**
     * The payment's rules: the payment polling (SubscribeScreen over the activity's view model) stops when the screen
     * leaves, at its timeout (150 checks 2 s apart) while unpaid, and on the paid status.
     */
    @Test fun paymentPollingStops() {
        // Held in Compose state, so setting it false removes SubscribeScreen from the composition,
        // standing for the screen being left.
        var shown by mutableStateOf(true)
        compose.runOnUiThread { compose.activity.setContent { if (shown) SubscribeScreen() } }
        val device = Device(compose).waitFor("12 месяцев")
        // Fetched from the activity's ViewModelProvider, so it is the same instance the screen
        // uses.
        val vm = ViewModelProvider(compose.activity)[SubscriptionViewModel::class.java]
        // waitForIdle runs pending work first, so isPolling reflects the latest state.
        fun polling(): Boolean { compose.waitForIdle(); return vm.uiState.value.isPolling }
        // Waits up to 15 s for polling to start after the tap.
        fun checkout() = device.click("Оформить подписку").also { compose.waitUntil(15_000) { polling() } }
        /** The main looper's clock two seconds on, then real time until the status reply is handled (the next wait is due). */
        fun tick() {
            // Moving the looper's clock 2 s on fires the next scheduled status check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            val end = System.currentTimeMillis() + 2_000
            // The loop ends when polling stops, when the next scheduled task is more than 1 s away
            // (the next 2 s wait is queued), or after 2 s of real time.
            while (polling() && shadowOf(Looper.getMainLooper()).nextScheduledTaskTime.toMillis() < SystemClock.uptimeMillis() + 1_000 &&
                System.currentTimeMillis() < end) Thread.sleep(5)
        }

        checkout()
        shown = false
        assertFalse(polling())

        shown = true
        checkout()
        var ticks = 0
        // The cap of 200 only bounds the loop. The expected 150 ticks are 150 checks 2 s apart,
        // i.e. 300 s.
        while (polling() && ticks < 200) { tick(); ticks++ }
        assertEquals(150, ticks)
        device.waitFor("Платёж ещё обрабатывается")

        // Marks the signed-in user's address as paid, so the next status check sees a paid status.
        StubServer.markPaid(AppHost.email!!)
        checkout()
        // One tick is enough, since the first check after checkout sees the paid status.
        tick()
        device.waitFor("Подписка активирована!")
        assertFalse(polling())
        assertTrue(vm.uiState.value.isSubscriber)
    }

    /** Edits sent with "Сохранить" are the server's profile, and the norms of its plan are shown. */
    @Test fun editProfile() {
        val device = settings().click("Профиль").waitFor("Параметры")
        // The age dialog's field is #0.
        device.click("Возраст").type("#0", "40").click("Сохранить")
        device.scrollTo("Высокая активность").click("Высокая активность").scrollTo("Сохранить").click("Сохранить").waitFor("Сохранено")
        val profile = server("user/profile").getJSONObject("profile")
        assertEquals(40, profile.getInt("age"))
        assertEquals("active", profile.getString("activity_level"))
        // The server's plan for the saved profile gives the daily kcal the screen should show.
        val plan = JSONObject(AppHost.serverCall("POST", "user/plan", profile.toString()))
        device.scrollTo("Норма на день").waitFor("${plan.getInt("daily_kcal")} ккал")
        assertTrue(device.scrollTo("Возраст").shows("40 лет"))
    }

    /** Logging out on the profile ends the session at onboarding's login step. */
    @Test fun logOutFromProfile() {
        settings().click("Профиль").waitFor("Параметры").scrollTo("Выйти из аккаунта").click("Выйти из аккаунта")
            .waitFor("С возвращением!")
        // The user's session is gone (onboarding's own guest session may stand in its place).
        assertFalse(EntryPointAccessors.fromApplication(AppHost.app, TokenManagerEntryPoint::class.java).tokenManager().isLoggedIn)
    }

    /** A weight entered on the profile is today's weight entry. */
    @Test fun todaysWeightFromProfile() {
        val device = settings().click("Профиль").waitFor("Параметры")
        // 81.5 is shown as "81 кг" on the profile.
        device.click("Вес").type("#0", "81.5").click("Сохранить").waitFor("81 кг")
        val entry = JSONArray(AppHost.serverGet("analytics/weight-entries")).getJSONObject(0)
        assertEquals(81.5, entry.getDouble("weight"), 0.01)
        assertEquals(LocalDate.now().toString(), entry.getString("date"))
    }

    /** Pounds chosen on the units screen are the server's setting and show on the profile. */
    @Test fun unitsShownConverted() {
        val device = settings().click("Единицы измерения").waitFor("фунты")
        // The screen's own loads (the server's settings, the stored units) set the units when they land, so they
        // land before the tap, as they do while a user reads the screen.
        repeat(10) { Thread.sleep(50); compose.waitForIdle() }
        // The screen shows a conversion example, 70 kg as 154 lb.
        device.click("фунты").waitFor("70 кг = 154 фунтов")
        device.back().click("Профиль").waitFor("Параметры").waitFor("фунтов")
        // The 176.4 lb typed here is stored as about 80.0 kg (176.4 / 2.2046 ≈ 80.01), and it
        // shows as 176 фунтов.
        device.click("Вес").type("#0", "176.4").click("Сохранить").waitFor("176 фунтов")
        assertEquals("lbs", server("settings").getString("weight_unit"))
        assertEquals(80.0, JSONArray(AppHost.serverGet("analytics/weight-entries")).getJSONObject(0).getDouble("weight"), 0.1)
    }

    /** A reminder time picked in the system's time picker and push turned off are the server's prefs. */
    @Test fun pushAndReminderTimes() {
        val device = settings().click("09:00")
        compose.runOnUiThread {
            // The time picker is a platform dialog, not a composable, so it is driven through
            // ShadowDialog on the UI thread.
            val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
            picker.updateTime(8, 30)
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // Turning push off hides the reminder times.
        device.waitFor("08:30").toggle("Push-уведомления")
        assertFalse(device.shows("08:30"))
        // The switch changes on the screen before its request reaches the server.
        device.until(5_000) { !server("user/prefs").getBoolean("push_enabled") }
        val prefs = server("user/prefs")
        assertEquals("08:30", prefs.getString("breakfast_reminder_time"))
        // The server receives the phone's default time zone together with the reminder time.
        assertEquals(TimeZone.getDefault().id, prefs.getString("timezone"))
    }

    /** The water norm and the diet type are the server's settings and show in the list. */
    @Test fun waterNormAndDiet() {
        // The water-norm dialog's field is #0.
        val device = settings().click("Норма воды").type("#0", "2500").click("Сохранить").waitFor("2500 мл")
        device.click("Тип питания").click("Кето").waitFor("Тип диеты обновлён").waitFor("Кето") // the reloaded settings
        val settings = server("settings")
        assertEquals(2500, settings.getInt("water_norm_ml"))
        assertEquals("keto", settings.getString("diet_type"))
    }

    /** The server's FAQ opens its answers; privacy and terms open in the browser. */
    @Test fun faqAndLinks() {
        // The first FAQ item is read from the server, so the test does not depend on its text.
        val first = JSONArray(AppHost.serverGet("faq")).getJSONObject(0)
        val device = settings().click("Вопросы и ответы").click(first.getString("question"))
        assertTrue(device.shows(first.getString("answer")))
        device.click("Назад").click("Политика конфиденциальности")
        // Each link opens as a view activity carrying the address the app holds for it.
        assertEquals("https://privacy.nutrition.example", shadowOf(AppHost.app).nextStartedActivity.dataString)
        device.click("Условия использования")
        val terms = shadowOf(AppHost.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, terms.action)
        assertEquals("https://terms.nutrition.example", terms.dataString)
    }
}
