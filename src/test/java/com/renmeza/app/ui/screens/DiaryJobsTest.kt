package com.renmeza.app.ui.screens

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.renmeza.app.data.network.AdStatusResponse
import com.renmeza.app.data.network.DiaryEntryCreateRequest
import com.renmeza.app.data.network.DiaryEntryResponse
import com.renmeza.app.ui.viewmodels.DiaryViewModel
import com.renmeza.app.ui.viewmodels.StreakViewModel
import com.renmeza.app.ui.viewmodels.SubscriptionViewModel
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
// A tall screen keeps every row of the diary list composed.
@Config(application = Application::class, qualifiers = "w411dp-h2400dp")
class DiaryJobsTest {
    @get:Rule val compose = createAndroidComposeRule<ComponentActivity>()

    private val env = DiaryTestEnv()
    private val today = LocalDate.now()
    private val routes = mutableListOf<String>()

    private fun waitForText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    /** Waits for view-model or server state; waitForIdle lets the main looper deliver the coroutines' results. */
    private fun waitUntil(check: () -> Boolean) = compose.waitUntil(10_000) { compose.waitForIdle(); check() }

    /** The diary page as MainScreen shows it, with the host's routes recorded. */
    private fun showDiary(
        vm: DiaryViewModel = env.diaryViewModel(),
        subscription: SubscriptionViewModel = env.subscriptionViewModel(),
        streak: StreakViewModel = env.streakViewModel(),
    ): DiaryViewModel {
        compose.setContent {
            var editing by remember { mutableStateOf<DiaryEntryResponse?>(null) }
            val entry = editing
            if (entry != null) {
                EditEntryScreen(entry.id, entry, onBack = { editing = null }, viewModel = vm)
            } else {
                DiaryScreen(
                    vm, env.adManager,
                    onAddFood = { routes += "food_recognition" },
                    onAddPhotoToMeal = { routes += "food_recognition_camera" },
                    onBarcodeScan = { routes += "barcode_scanner" },
                    onFoodSearch = { routes += "text_recognition" },
                    onVoiceInput = { routes += "voice_input" },
                    onCustomRecipe = { routes += "recipe_library?picker=true" },
                    onEditEntry = { editing = it },
                    onNavigateToSubscribe = { routes += "subscribe" },
                    onNavigateToStreakHistory = { routes += "streak_history" },
                    streakViewModel = streak,
                    subscriptionViewModel = subscription,
                    reviewStore = env.reviewStore,
                    reviewLauncher = env.reviewLauncher,
                    telemetry = env.telemetry,
                )
            }
        }
        return vm
    }

    /** J11, J12: the day's meals and totals, switching days on the week strip, a glass of water. */
    @Test fun j11j12_seeADaySwitchDaysAndLogWater() {
        val yesterday = today.minusDays(1)
        env.add("Овсянка", 300, "breakfast")
        env.add("Борщ", 250, "lunch", yesterday)
        val vm = showDiary()
        waitForText("Овсянка")
        listOf("Завтрак", "Обед", "Ужин", "Перекус", "Съедено", "Осталось").forEach { compose.onNodeWithText(it).assertExists() }
        compose.onNodeWithText("1700 ккал").assertExists() // 2000 − 300

        compose.onNodeWithContentDescription("Добавить стакан воды").performClick()
        waitUntil { vm.waterState.value.waterData?.totalMl == 250 }
        compose.onNodeWithText("250").assertExists()

        compose.onNodeWithText(yesterday.dayOfMonth.toString()).performClick()
        waitForText("Борщ")
        assertEquals(yesterday, vm.selectedDate.value)
        assertTrue(compose.onAllNodesWithText("Овсянка").fetchSemanticsNodes().isEmpty())
    }

    /** J13, J39: adding food past the trial asks for an ad or a subscription; the ad unlocks the methods. */
    @Test fun j13j39_addFoodGateThenMethodChoice() {
        val pastTrial = AdStatusResponse(isSubscriber = false, adsEnabled = true, daysSinceRegistration = 9,
            adStrategy = "always", trialActive = false)
        showDiary(subscription = env.subscriptionViewModel(pastTrial))
        waitForText("Обед")
        compose.onNodeWithContentDescription("Добавить: Обед").performClick()
        waitForText("Посмотреть рекламу") // enabled once the rewarded ad has loaded
        compose.onNodeWithText("Посмотреть рекламу").performClick()
        waitForText("Добавить в «Обед»")
        compose.onNodeWithText("Голосом").performClick()
        assertEquals(listOf("voice_input"), routes)

        compose.onNodeWithContentDescription("Добавить: Ужин").performClick() // the ad unlocked one opening only
        waitForText("Добавить ужин")
        compose.onNodeWithText("Безлимитный план").performClick()
        assertEquals(listOf("voice_input", "subscribe"), routes)
    }

    /** J21: move an entry from the meal sheet, edit one in the editor; a failed delete is rolled back. */
    @Test fun j21_moveEditAndRolledBackDelete() {
        val omelette = env.add("Омлет", 400, "breakfast")
        val porridge = env.add("Каша", 200, "breakfast")
        val pancakes = env.add("Сырники", 250, "breakfast")
        showDiary()
        waitForText("Омлет")
        compose.onNodeWithText("Завтрак").performClick()
        compose.onNodeWithContentDescription("Действия: Омлет").performClick()
        compose.onNodeWithText("→ Ужин").performClick()
        waitUntil { env.entries().first { it.id == omelette.id }.mealType == "dinner" }

        runBlocking { env.diaryApi.deleteEntry(porridge.id) } // gone on the server: the app's delete fails
        waitUntil { compose.onAllNodesWithContentDescription("Действия: Каша").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("Действия: Каша").performClick()
        compose.onNodeWithText("Удалить").performClick()
        waitForText("Ошибка сервера: 404")
        compose.onAllNodesWithText("Каша")[0].assertExists()

        compose.onNodeWithContentDescription("Действия: Сырники").performClick()
        compose.onNodeWithText("Редактировать").performClick()
        waitForText("Редактировать запись")
        compose.onNodeWithText("250").performTextReplacement("220")
        compose.onNodeWithText("Сохранить").performClick()
        waitUntil { env.entries().first { it.id == pancakes.id }.calories == 220 }
        waitForText("Дневник")
    }

    /** J22: after an add the suggestion banner offers dishes (one is added); past the limit the overage banner. */
    @Test fun j22_suggestionsThenOverageBanner() {
        val vm = showDiary()
        waitForText("Завтрак")
        vm.addEntry(DiaryEntryCreateRequest("Творог", 500, 30f, 10f, 5f, 200f, "breakfast"))
        waitForText("Что можно съесть дальше")
        waitUntil { vm.suggestionsState.value.suggestions.isNotEmpty() }
        val dish = vm.suggestionsState.value.suggestions.first().dishName
        compose.onNodeWithContentDescription("Добавить $dish").performClick()
        waitUntil { env.entries().any { it.dishName == dish } }

        vm.addEntry(DiaryEntryCreateRequest("Торт", 2500, 20f, 90f, 300f, 400f, "snack"))
        waitForText("Дневная норма превышена")
    }

    /** J24: the history tab lists past days with meals; a meal opens its sheet. */
    @Test fun j24_historyAndAPastMealsSheet() {
        env.add("Плов", 600, "dinner", today.minusDays(2))
        val vm = env.diaryViewModel()
        compose.setContent { HistoryScreen(vm) }
        waitForText("Плов")
        compose.onNodeWithText("Ужин").performClick()
        waitUntil { compose.onAllNodesWithText("Плов").fetchSemanticsNodes().size == 2 } // card and sheet
        compose.onNodeWithText("600").assertExists() // the sheet's calorie summary
    }

    /** J34, J36: a missed yesterday opens the repair dialog; the video repairs the streak, which flashes and celebrates 3 days. */
    @Test fun j34j36_streakPillRepairAfterAdAndMilestone() {
        env.add("Салат", 300, "lunch", today.minusDays(3))
        env.add("Салат", 300, "lunch", today.minusDays(2))
        val streak = env.streakViewModel()
        showDiary(streak = streak)
        waitUntil { streak.ui.value.state?.status == "repair_window" }
        compose.onNodeWithContentDescription("Серия: 0").performClick()
        waitUntil { env.adManager.isAdReady() }
        compose.onNodeWithText("Посмотреть видео").performClick()
        waitForText("3 дня подряд")
        compose.onNodeWithText("Отлично!").performClick()
        compose.onNodeWithContentDescription("Серия: 3").performClick()
        assertEquals(listOf("streak_history"), routes)
    }

    /** J35: the streak history shows the counters and the month calendar. */
    @Test fun j35_streakHistory() {
        env.add("Салат", 300, "lunch", today.minusDays(1))
        env.add("Салат", 300, "lunch")
        var back = false
        val vm = env.streakViewModel()
        compose.setContent { StreakHistoryScreen(onBack = { back = true }, viewModel = vm) }
        waitUntil { vm.ui.value.current == 2 && vm.ui.value.history.size == 90 }
        compose.onNodeWithText("Текущая серия").assertExists()
        val month = YearMonth.now().format(DateTimeFormatter.ofPattern("LLLL yyyy", Locale("ru")))
        compose.onNodeWithText(month.replaceFirstChar { it.titlecase(Locale("ru")) }).assertExists()
        compose.onNodeWithContentDescription("Назад").performClick()
        assertTrue(back)
    }

    /** J40: with the free recognitions used up, text input shows its paywall; the ad opens the method. */
    @Test fun j40_paywallForTextInputAfterTheFreeRecognitions() {
        val usedUp = AdStatusResponse(isSubscriber = false, adsEnabled = true, daysSinceRegistration = 9,
            trialActive = false, adStrategy = "none", recognitionsUsed = 12, recognitionsLimit = 12)
        showDiary(subscription = env.subscriptionViewModel(usedUp))
        compose.onNodeWithContentDescription("Добавить: Завтрак").performClick()
        compose.onNodeWithText("Штрихкод").performClick() // not an AI method: no paywall
        compose.onNodeWithContentDescription("Добавить: Завтрак").performClick()
        compose.onNodeWithText("Текстом").performClick()
        waitForText("Текстовый ввод с ИИ")
        waitUntil { env.adManager.isAdReady() }
        compose.onNodeWithText("СМОТРЕТЬ РЕКЛАМУ").performClick()
        assertEquals(listOf("barcode_scanner", "text_recognition"), routes)
    }

    /** J56: at the 11th recognition the review prompt runs; without RuStore its fallback dialog shows. */
    @Test fun j56_reviewPromptFallsBackToItsDialog() {
        val eleven = AdStatusResponse(isSubscriber = false, adsEnabled = true, daysSinceRegistration = 2, recognitionsUsed = 11)
        showDiary(subscription = env.subscriptionViewModel(eleven))
        waitForText("Нравится приложение?")
        compose.onNodeWithText("Не сейчас").performClick()
        assertTrue(compose.onAllNodesWithText("Нравится приложение?").fetchSemanticsNodes().isEmpty())
    }
}
