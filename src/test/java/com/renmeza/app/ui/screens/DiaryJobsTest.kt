/*
 * Drives the diary page of MainActivity under Robolectric with a signed-in user and the stub
 * server. Before the activity starts, a rule marks the water coachmark seen and runs this test's
 * seeding from `before`. The seeding posts diary entries or text recognitions through the app's
 * own Retrofit services with the user's token. Tests then act through Device and check both the
 * screen and the server, polling with serverHas or until wherever the server is updated
 * asynchronously. StubServer.hold and release delay one path's answer to show that a late reply
 * does not overwrite newer state.
 */
package com.renmeza.app.ui.screens

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import com.renmeza.app.MainActivity
import com.renmeza.app.data.network.AuthInterceptor
import com.renmeza.app.data.network.DiaryEntryCreateRequest
import com.renmeza.app.data.network.NetworkModule
import com.renmeza.app.data.network.TextRecognitionRequest
import com.renmeza.app.ui.navigation.AdManagerEntryPoint
import com.renmeza.app.ui.navigation.DataStoreEntryPoint
import com.renmeza.app.ui.navigation.TokenManagerEntryPoint
import dagger.hilt.android.EntryPointAccessors
import host.AppHost
import host.Device
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.first
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.StubServer

/** The diary page of the main screen, started signed in from MainActivity, against the server replacement. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class DiaryJobsTest {
    private val compose = createAndroidComposeRule<MainActivity>()
    private val device = Device(compose)
    /**
     * Fixed once per test instance, so the dates used for seeding and the dates checked on screen
     * are always the same day.
     */
    private val today = LocalDate.now()

    /** What the user had put on the server before this start (through the app's services with the user's token). */
    private val before = mapOf<String, () -> Unit>(
        "seeADayLogWaterAndTheCoachmarkOnce" to {
            coachmarkSeen(false)
            log("Омлет", 300, "breakfast", 0)
            log("Борщ", 350, "lunch", 1)
        },
        "aLateDayKeepsTheSelectedDay" to {
            log("Омлет", 300, "breakfast", 0)
            log("Борщ", 350, "lunch", 1)
        },
        "moveEditAndDeleteAnEntry" to {
            log("Омлет", 400, "breakfast", 0)
            log("Сырники", 250, "breakfast", 0)
        },
        "historyAndAPastMealsSheet" to { log("Плов", 600, "dinner", 2) },
        "repairAStreakAfterAVideo" to {
            log("Салат", 300, "lunch", 3)
            log("Салат", 300, "lunch", 2)
        },
        "addFoodMethodsAndTheTextPaywall" to { recognized(12) },
        "reviewPromptFallbackOpensRuStore" to { recognized(11) },
    )

    /**
     * The seeding rule sits outside the compose rule, so coachmarkSeen and the seeding finish
     * before the activity launches. Coachmark is set seen first so a seeding entry can override
     * it, as the first test's does.
     */
    @get:Rule val rules: RuleChain = AppHost.around(RuleChain.outerRule(TestRule { base, description ->
        object : Statement() {
            override fun evaluate() {
                coachmarkSeen(true)
                before[description.methodName]?.invoke()
                base.evaluate()
            }
        }
    }).around(compose), signedIn = true)

    /** Whether this phone's user dismissed the water coachmark before (the app's DataStore outlives one test). */
    private fun coachmarkSeen(seen: Boolean) = runBlocking {
        val key = booleanPreferencesKey("coachmark_water_button_shown")
        dataStore().edit { if (seen) it[key] = true else it.remove(key) }
    }

    /**
     * Reached through the app's Hilt entry point, so it is the same DataStore the app reads.
     */
    private fun dataStore() = EntryPointAccessors.fromApplication(AppHost.app, DataStoreEntryPoint::class.java).dataStore()

    /**
     * Builds a Retrofit stack from the app's own module functions. The AuthInterceptor wraps the
     * app's token manager, so seeded requests are made as the signed-in user.
     */
    private fun retrofit() = NetworkModule.provideRetrofit(
        AppHost.app,
        NetworkModule.provideOkHttpClient(AuthInterceptor(
            EntryPointAccessors.fromApplication(AppHost.app, TokenManagerEntryPoint::class.java).tokenManager())),
        NetworkModule.provideMoshi(),
    )

    /**
     * Macros are fixed; only the name, calories, meal and date vary between seeds.
     */
    private fun log(name: String, kcal: Int, meal: String, daysAgo: Long) = runBlocking {
        NetworkModule.provideDiaryApiService(retrofit()).addEntry(DiaryEntryCreateRequest(
            name, kcal, 10f, 5f, 20f, 200f, meal, date = today.minusDays(daysAgo).toString()))
    }

    /** Dishes the user had recognised before (the server counts them). */
    private fun recognized(times: Int) = runBlocking {
        val food = NetworkModule.provideFoodApiService(retrofit())
        // Each call is one recognition that the server counts towards the paywall and review
        // thresholds.
        repeat(times) { food.recognizeText(TextRecognitionRequest("яблоко 100 г")) }
    }

    /** The rewarded ad the screen asked for has arrived (the user waits for it). */
    private fun adLoaded() = compose.waitUntil(10_000) {
        EntryPointAccessors.fromApplication(AppHost.app, AdManagerEntryPoint::class.java).adManager().isAdReady()
    }

    /**
     * Matches on the raw response text, with a 10 s limit.
     */
    private fun serverHas(path: String, text: String) = device.until(10_000) { AppHost.serverGet(path).contains(text) }

    /**
     * The water coachmark first, the day's meals under a centred week strip, a glass of water,
     * another day; the pill's streak history shows the server's counters; the coachmark stays dismissed.
     */
    @Test fun seeADayLogWaterAndTheCoachmarkOnce() {
        // The coachmark shows first here only because this test's seeding cleared its key.
        device.click("Понятно").waitFor("Омлет")
        // 300 kcal are eaten today, and the 1700 shown matches a 2000 limit minus those 300.
        listOf("Завтрак", "Обед", "300 ккал", "1700 ккал").forEach { assertTrue(it, device.shows(it)) }
        // The week strip overhangs the list's 16dp sides evenly: today, its last day, ends its 6dp padding
        // (8dp while only the first week is loaded) short of the screen's right edge.
        val weekday = today.format(DateTimeFormatter.ofPattern("EEE", Locale("ru"))).uppercase(Locale("ru"))
        val day = compose.onAllNodes(hasText(weekday) and hasText(today.dayOfMonth.toString()) and hasClickAction())
            .fetchSemanticsNodes().first().boundsInRoot
        val screen = compose.onAllNodes(isRoot()).fetchSemanticsNodes().first().size.width
        // The 2.5 dp tolerance accepts both the 6 dp and the 8 dp cases, since |8 − 6| = 2.
        assertEquals(6f, with(compose.density) { (screen - day.right).toDp().value }, 2.5f)
        device.click("Добавить стакан воды")
        // The server is checked before the screen, so the count of 250 ml is known to have been
        // stored and not only drawn.
        serverHas("diary/water/$today", "250")
        device.waitFor("250")
        device.click(today.minusDays(1).dayOfMonth.toString()).waitFor("Борщ")
        assertFalse(device.shows("Омлет"))

        device.click("Серия: 2").waitFor("Текущая серия") // shown at once, the counters once the history loads
        val streak = JSONObject(AppHost.serverGet("streak"))
        // The expected numbers are read from the server rather than fixed, so they follow whatever
        // the server counts.
        val counters = listOf("current", "longest", "freezes_available").map { streak.getInt(it) }
        device.until {
            val shown = device.texts()
            // Each counter is the text just before its label in device.texts() order. The loop is
            // retried until the loaded history matches the server.
            listOf("Текущая серия", "Лучшая серия", "Заморозки").map { shown[shown.indexOf(it) - 1].toInt() } == counters
        }
        // After back, the coachmark stays gone, because its dismissal was written to the
        // DataStore.
        device.back().waitFor("Завтрак")
        assertFalse(device.shows("Понятно"))
    }

    /** Back a day and forward again before that day answers; its late answer does not replace the selected day. */
    @Test fun aLateDayKeepsTheSelectedDay() {
        val yesterday = today.minusDays(1)
        // Reads the text right after the first "Съедено" in screen order.
        val eaten = { device.texts().let { it[it.indexOf("Съедено") + 1] } } // the history page lists yesterday too
        device.waitFor("Омлет")
        StubServer.hold("diary/$yesterday")
        try {
            device.click(yesterday.dayOfMonth.toString())
            // This adds 250 to today's 300, so the fresh answer for today shows 550.
            log("Сырники", 250, "breakfast", 0) // meanwhile from another phone, so today's own answer shows
            device.click(today.dayOfMonth.toString()).waitFor("Сырники")
            assertEquals("550 ккал", eaten())
        } finally {
            StubServer.release("diary/$yesterday")
        }
        // Once yesterday's held answer is released, it arrives late. If it replaced today's total
        // within 3 s the until would succeed, so the test requires that it fail.
        assertFalse(runCatching { device.until(3_000) { eaten() != "550 ккал" } }.isSuccess)
    }

    /** A meal's "+" opens the methods (the trial needs no ad); text input after 12 recognitions shows its paywall, whose ad opens the method. */
    @Test fun addFoodMethodsAndTheTextPaywall() {
        // The seeded recognitions pass the review threshold, so its prompt may cover the screen
        // and is dismissed only when shown.
        if (device.shows("Не сейчас")) device.click("Не сейчас") // the review prompt's fallback
        device.click("Добавить: Обед").waitFor("Добавить в «Обед»")
        device.click("Текстом").waitFor("Текстовый ввод с ИИ")
        adLoaded()
        device.click("СМОТРЕТЬ РЕКЛАМУ")
        device.waitFor("Рассчитать КБЖУ")
    }

    /** Move an entry from the meal sheet, edit another in the editor, then delete it from the sheet; the server follows. */
    @Config(qualifiers = "w320dp-h891dp") // a focused text field never lets Robolectric idle on wider screens (robolectric#8460)
    @Test fun moveEditAndDeleteAnEntry() {
        device.waitFor("Омлет").click("Завтрак").click("Действия: Омлет").click("→ Ужин")
        // Moving the entry is seen on the server as a "dinner" meal type.
        serverHas("diary/$today", "\"dinner\"")
        device.click("Действия: Сырники").click("Редактировать").waitFor("Редактировать запись")
        device.type("Калории", "220").click("Сохранить").waitFor("Дневник")
        // The edit is checked on the server by its new calories, 220.
        serverHas("diary/$today", "\"calories\":220")
        device.click("Завтрак").waitFor("220 ккал").click("Действия: Сырники").click("Удалить")
        // The delete reaches the server asynchronously, so the server is polled until the name is
        // gone.
        device.until(10_000) { !AppHost.serverGet("diary/$today").contains("Сырники") }
    }

    /** The history tab lists a past day's meal; tapping it opens the meal's sheet. */
    @Test fun historyAndAPastMealsSheet() {
        device.click("История").waitFor("Плов")
        device.click("Ужин").waitFor("600 ккал")
    }

    /** Yesterday missed: the pill opens the repair; the rewarded video repairs it, the pill shows 3 and the milestone. */
    @Test fun repairAStreakAfterAVideo() {
        // The pill shows 0 because yesterday has no entry.
        device.click("Серия: 0").waitFor("Восстановить серию?")
        adLoaded()
        device.click("Посмотреть видео")
        // The server's streak is checked before the celebration dialog, so the repair is known to
        // have been stored.
        serverHas("streak", "\"current\":3")
        device.waitFor("Отлично!").click("Отлично!").waitFor("Серия: 3")
    }

    /** At the 11th recognition the review is asked for; without RuStore on the phone the fallback dialog opens its page. */
    @Test fun reviewPromptFallbackOpensRuStore() {
        // The prompt appears without any action, as the seeded count reaches the 11th recognition.
        device.waitFor("Нравится приложение?").click("Оставить отзыв")
        // With no store app to handle the review, the fallback starts a view activity with the
        // store page's address.
        assertEquals("https://apps.rustore.ru/app/com.renmeza.app", shadowOf(AppHost.app).nextStartedActivity.dataString)
        assertFalse(device.shows("Нравится приложение?"))
        val done = booleanPreferencesKey("review_done") // the prompt is not asked for again
        // review_done becomes true in the app's DataStore within 5 s, which keeps the prompt from
        // returning.
        compose.waitUntil(5_000) { runBlocking { dataStore().data.first()[done] == true } }
    }
}
