package com.renmeza.app.ui.settings

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.renmeza.app.data.HiltJoin
import com.renmeza.app.ui.screens.AnalyticsScreen
import com.renmeza.app.ui.viewmodels.AnalyticsUiState
import com.renmeza.app.ui.viewmodels.AnalyticsViewModel
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J30-J33 through AnalyticsScreen and AnalyticsViewModel against the stub server. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsJobsTest {
    @get:Rule val compose = createAndroidComposeRule<ComponentActivity>()
    private lateinit var vm: AnalyticsViewModel

    @Before fun setUp() {
        SettingsTestEnv.signUp()
        vm = HiltJoin.viewModel(AnalyticsViewModel::class.java)
        SettingsTestEnv.seed(compose.activity, vm)
    }

    private fun summary(pred: (AnalyticsUiState.Success) -> Boolean) =
        HiltJoin.await { (vm.uiState.value as? AnalyticsUiState.Success)?.takeIf(pred) }.summary

    private fun waitText(text: String) = compose.waitUntil(15_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /** J31 and J30: recorded weights, then each period's menu item asks for that many days. */
    @Test fun periodsShowTheirDays() {
        vm.addWeightEntry(LocalDate.now().minusDays(20), 82f)
        vm.addWeightEntry(LocalDate.now().minusDays(2), 80.5f)
        summary { it.summary.totalEntries == 2 }
        compose.setContent { AnalyticsScreen(onBack = {}) }
        waitText("80.5")
        var current = "Неделя"
        for ((days, label, points) in listOf(Triple(30, "Месяц", 2), Triple(14, "2 недели", 1), Triple(7, "Неделя", 1))) {
            compose.onNodeWithText(current).performClick()
            compose.onAllNodesWithText(label).onLast().performClick()
            assertEquals(days, vm.selectedPeriod.value)
            assertEquals(points, summary { it.summary.chart.actualPoints.size == points }.chart.actualPoints.size)
            waitText(label)
            current = label
        }
    }

    /** J32: the history icon loads the entries; deleting one removes it on the server and in the sheet. */
    @Test fun historyListsAndDeletes() {
        vm.addWeightEntry(LocalDate.now(), 75f)
        summary { it.summary.totalEntries == 1 }
        compose.setContent { AnalyticsScreen(onBack = {}) }
        compose.onAllNodes(hasClickAction())[1].performClick()
        waitText("1 замер")
        compose.onNodeWithContentDescription("Удалить запись").performClick()
        compose.onNodeWithText("Удалить").performClick()
        waitText("Нет замеров")
        assertEquals(0, summary { it.summary.totalEntries == 0 }.totalEntries)
    }

    /** J33: the target column opens the dialog; the new target gives the forecast and weekly-goal figures shown. */
    @Test fun targetWeightGivesForecast() {
        vm.addWeightEntry(LocalDate.now(), 80f)
        summary { it.summary.totalEntries == 1 }
        compose.setContent { AnalyticsScreen(onBack = {}) }
        compose.onNodeWithText("Цель").performClick()
        compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextReplacement("76")
        compose.onNode(hasText("Сохранить") and hasAnyAncestor(isDialog())).performClick()
        val s = summary { it.summary.chart.targetWeight == 76f }
        val date = LocalDate.parse(s.chart.targetDate).format(DateTimeFormatter.ofPattern("d MMMM yyyy", Locale("ru")))
        waitText(date)
        val g = s.weeklyGoal
        compose.onNodeWithText("Сброшено ${"%.1f".format(g.actualLoss)} из ${"%.1f".format(g.targetLoss)} кг").assertExists()
    }
}
