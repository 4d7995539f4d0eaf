/*
 * Drives the Analytics tab through SettingsHost.analytics, seeding weight entries by POST with
 * dates counted back from today. The summary's count of measurements is read as the text just
 * before "замеров". StubServer.hold delays the 14-day summary to check that the period picked last
 * keeps the chart. Other tests compare what the screen shows with the server's weight entries and
 * summary.
 */
package com.renmeza.app.ui.settings

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.renmeza.app.MainActivity
import host.AppHost
import host.Device
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer

/** The analytics jobs from the Analytics tab of the main screen, against the server replacement. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// Its dialogs hold text fields, which Robolectric settles only on a window at most 320dp wide (robolectric#8460).
@Config(qualifiers = "w320dp-h891dp")
class AnalyticsJobsTest {
    private val compose = createAndroidComposeRule<MainActivity>()
    @get:Rule val rules: RuleChain = AppHost.around(compose, signedIn = true)

    /**
     * daysAgo 0 records today's weight.
     */
    private fun weighed(daysAgo: Long, kg: Double) =
        AppHost.serverCall("POST", "analytics/weight-entries", """{"date":"${LocalDate.now().minusDays(daysAgo)}","weight":$kg}""")

    /** A weight 10 days old is outside the week's chart and inside two weeks' (GET summary?days=14). */
    @Test fun periodChangesChart() {
        // Ten days back lies outside the 7-day window and inside the 14-day one.
        weighed(10, 82.0)
        // "замеров" appears once the summary has loaded.
        val device = SettingsHost.analytics(Device(compose)).waitFor("замеров")
        assertTrue(device.shows("Нет данных для графика"))
        // "Неделя" opens the period choice, and picking "2 недели" brings the 82.0 into the chart.
        device.click("Неделя").click("2 недели").waitFor("82.0")
        assertFalse(device.shows("Нет данных для графика"))
    }

    /** The period picked last keeps its chart when an earlier pick's summary answers after it. */
    @Test fun periodPickedLastWinsOverALateSummary() {
        weighed(10, 82.0)
        val device = SettingsHost.analytics(Device(compose)).waitFor("замеров")
        StubServer.hold("summary?days=14")
        try {
            device.click("Неделя").click("2 недели")
            // Twenty days back is outside both windows, so it raises the count without adding a
            // point to either chart.
            weighed(20, 85.0) // meanwhile from another phone, so the week's own answer counts two
            // The chip now reads "2 недели", and going back to the week sends a fresh 7-day
            // request.
            device.click("2 недели").click("Неделя")
            // A count of 2 shows the week's fresh answer has landed, since the earlier one counted
            // 1.
            device.until { device.texts().let { it[it.indexOf("замеров") - 1] } == "2" }
            assertTrue(device.shows("Нет данных для графика"))
        } finally {
            StubServer.release("summary?days=14")
        }
        // After release, the late 14-day answer would draw the 82.0 point. The until must fail for
        // 3 s to show it did not replace the week's chart.
        assertFalse(runCatching { device.until(3_000) { !device.shows("Нет данных для графика") } }.isSuccess)
    }

    /** The "+" on the Analytics tab records a weight for today. */
    @Test fun recordWeight() {
        val device = SettingsHost.analytics(Device(compose))
        device.click("Добавить").type("Вес, кг", "80.5").click("Сохранить").waitFor("80.5")
        val entries = JSONArray(AppHost.serverGet("analytics/weight-entries"))
        // The only entry sits at index 0.
        assertEquals(80.5, entries.getJSONObject(0).getDouble("weight"), 0.01)
        assertEquals(LocalDate.now().toString(), entries.getJSONObject(0).getString("date"))
    }

    /** The history icon lists the entries; deleting one removes it from the server. */
    @Test fun historyDeletes() {
        weighed(1, 75.0)
        val device = SettingsHost.analytics(Device(compose)).waitFor("75.0")
        // With one entry, the history uses the singular "замер".
        device.click("История веса").waitFor("1 замер")
        // The row's delete icon opens a confirmation, and its "Удалить" confirms the delete.
        device.click("Удалить запись").click("Удалить").waitFor("Нет замеров")
        assertEquals(0, JSONArray(AppHost.serverGet("analytics/weight-entries")).length())
    }

    /** The target column sets the target; the forecast and weekly goal are the server's figures. */
    @Test fun targetWeightGivesForecast() {
        weighed(0, 80.0)
        val device = SettingsHost.analytics(Device(compose)).waitFor("80.0")
        device.click("Цель").type("#0", "76").click("Сохранить").waitFor("Прогноз достижения цели")
        // The expected figures are read from the server's 7-day summary rather than fixed.
        val summary = JSONObject(AppHost.serverGet("analytics/summary?days=7"))
        val chart = summary.getJSONObject("chart")
        assertEquals(76.0, chart.getDouble("target_weight"), 0.01)
        // The target date is formatted in Russian with the month name, matching the screen's date.
        val date = LocalDate.parse(chart.getString("target_date")).format(DateTimeFormatter.ofPattern("d MMMM yyyy", Locale("ru")))
        val goal = summary.getJSONObject("weekly_goal")
        assertTrue(device.shows(date))
        // Both loss figures are formatted to one decimal place, as the screen shows them.
        assertTrue(device.shows("Сброшено ${"%.1f".format(goal.getDouble("actual_loss"))} из ${"%.1f".format(goal.getDouble("target_loss"))} кг"))
    }
}
