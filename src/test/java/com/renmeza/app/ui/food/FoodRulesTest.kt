/*
 * Checks the rules under the add-food screens without launching MainActivity: the text view
 * model's debounce, how stale or failed parses become state, and which dish the photo sheet offers
 * to clarify. textModel boots the app host and assembles TextFoodViewModel from the same
 * NetworkModule providers and TokenManager that the app graph uses, so requests reach the stub
 * server with the app's token. The timing tests move the paused main looper's clock with idleFor.
 * Because answers arrive from network threads in real time, awaitMain and the repeat loops sleep
 * between looper runs.
 */
package com.renmeza.app.ui.food

import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.renmeza.app.data.network.AuthInterceptor
import com.renmeza.app.data.network.FoodItemResponse
import com.renmeza.app.data.network.NetworkModule
import com.renmeza.app.data.repository.TextFoodRepository
import com.renmeza.app.ui.components.PhotoResultBottomSheet
import com.renmeza.app.ui.navigation.TokenManagerEntryPoint
import com.renmeza.app.ui.viewmodels.CalculateState
import com.renmeza.app.ui.viewmodels.LiveParseState
import com.renmeza.app.ui.viewmodels.TextFoodViewModel
import dagger.hilt.android.EntryPointAccessors
import host.AppHost
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.StubServer

/** The rules under the add-food jobs: the live parse's wait, the confidence levels, errors as state. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class FoodRulesTest {
    @get:Rule val compose = createComposeRule()

    /** The live-parse view model as the app's graph builds it (NetworkModule, the app's TokenManager). */
    private fun textModel(signedIn: Boolean): TextFoodViewModel {
        // The app must be booted before the entry point is read, and the user signed in before the
        // AuthInterceptor first reads the tokens.
        AppHost.boot()
        if (signedIn) AppHost.signedInUser()
        val tokens = EntryPointAccessors.fromApplication(AppHost.app, TokenManagerEntryPoint::class.java).tokenManager()
        val moshi = NetworkModule.provideMoshi()
        val client = NetworkModule.provideOkHttpClient(AuthInterceptor(tokens))
        val retrofit = NetworkModule.provideRetrofit(AppHost.app, client, moshi)
        return TextFoodViewModel(TextFoodRepository(NetworkModule.provideTextFoodApiService(retrofit), client, retrofit, moshi))
    }

    /** Runs the main looper's due tasks until [done] or 8 s. */
    private fun awaitMain(done: () -> Boolean) {
        // The deadline is wall-clock time, because server answers arrive in real time and not on
        // the looper's clock.
        val end = System.currentTimeMillis() + 8_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // If the 8 s run out first, this assertion fails the test.
        assertTrue(done())
    }

    /** The live parse starts only for text of at least four characters left unchanged for 500 ms. */
    @Test fun liveParseWaitsForFourCharactersAndHalfASecondOfStillText() {
        val vm = textModel(signedIn = true)
        val looper = shadowOf(Looper.getMainLooper())
        // " суп " has five characters with its spaces but stays Idle, so the four-character rule
        // counts the trimmed text: "суп" is 3.
        vm.onTextChanged(" суп ")
        assertEquals(LiveParseState.Idle, vm.liveParseState.value)

        vm.onTextChanged("гречка 200г")
        looper.idleFor(Duration.ofMillis(400))
        // 400 ms have passed, still short of 500, so this keystroke restarts the wait with nothing
        // sent.
        vm.onTextChanged("гречка 200г, кефир 250мл") // a new keystroke restarts the wait
        looper.idleFor(Duration.ofMillis(499))
        Thread.sleep(300)
        looper.idle()
        // At 499 ms after the last keystroke the state is Loading with no results, even after 300
        // ms of real time.
        assertEquals(LiveParseState.Loading, vm.liveParseState.value)

        // The extra millisecond reaches the 500 ms mark, and only then do the results arrive.
        looper.idleFor(Duration.ofMillis(1))
        awaitMain { (vm.liveParseState.value as? LiveParseState.Results)?.dishes?.size == 2 }
        val results = vm.liveParseState.value as LiveParseState.Results
        assertEquals(listOf("Гречка варёная", "Кефир 1%"), results.dishes.map { it.name })
        // The total is the sum of the dishes: buckwheat 200 g at 220 kcal plus kefir 250 ml at 100
        // kcal.
        assertEquals(220 + 100, results.totalKcal)
    }

    /** Text cut below four characters while a parse runs stays Idle when that parse's answer comes. */
    @Test fun shortenedTextDropsTheRunningParse() {
        val vm = textModel(signedIn = true)
        val looper = shadowOf(Looper.getMainLooper())
        vm.onTextChanged("гречка 200г")
        looper.idleFor(Duration.ofMillis(500)) // the parse has started
        // Three characters, below the rule's minimum.
        vm.onTextChanged("гре")
        // Thirty rounds of 100 ms give about 3 s of real time for the dropped parse's answer to
        // arrive and be handled on the looper.
        repeat(30) { Thread.sleep(100); looper.idle() } // its answer comes meanwhile
        assertEquals(LiveParseState.Idle, vm.liveParseState.value)
    }

    /** The older parse, replaced by a newer text's before the server answered it, leaves the newer dishes when it is answered. */
    @Test fun olderParseLeavesTheNewerDishes() {
        val vm = textModel(signedIn = true)
        val looper = shadowOf(Looper.getMainLooper())
        // Requests carrying "кефир" are held unanswered until released. The finally block releases
        // them even if the wait below fails.
        StubServer.hold("кефир")
        try {
            vm.onTextChanged("кефир 250мл")
            looper.idleFor(Duration.ofMillis(500)) // its parse waits for the server
            vm.onTextChanged("гречка 200г")
            looper.idleFor(Duration.ofMillis(500))
            awaitMain { vm.liveParseState.value is LiveParseState.Results }
        } finally {
            StubServer.release("кефир")
        }
        repeat(30) { Thread.sleep(100); looper.idle() } // the older parse's answer comes meanwhile
        // The kefir answer arrives last but must not overwrite the buckwheat result of the newer
        // text.
        assertEquals(listOf("Гречка варёная"), (vm.liveParseState.value as? LiveParseState.Results)?.dishes?.map { it.name })
    }

    /** A failed calculation (the server refuses a signed-out user) becomes an error state, not an exception. */
    @Test fun recognitionErrorIsAStateNotAThrow() {
        val vm = textModel(signedIn = false)
        // With no token the server refuses the request, and calculate must catch that failure.
        vm.calculate("свёкла 200г", emptyList(), 2000)
        awaitMain { vm.calculateState.value is CalculateState.Error }
        // The state carries a fixed user-facing message, not the server's error text.
        assertEquals("Что-то пошло не так. Попробуй ещё раз.", (vm.calculateState.value as CalculateState.Error).message)
    }

    /** Only "high" is sure: the photo result offers to clarify the first dish below it, and none when all are sure. */
    @Test fun confidenceLevels() {
        fun item(name: String, confidence: String) = FoodItemResponse(name, confidence, 200f, emptyList(), 150, 5f, 5f, 20f)
        val items = mutableStateOf(listOf(item("Суп", "high"), item("Пирог", "medium"), item("Салат", "low")))
        var clarified: String? = null
        // onEdit receives the dish being clarified, and the test records its name.
        compose.setContent { PhotoResultBottomSheet(items.value, onDismiss = {}, onConfirm = { _, _ -> }, onEdit = { i, _ -> clarified = i.name }) }
        compose.onNodeWithText("Уточнить").performClick()
        // "Пирог" (medium) comes before "Салат" (low), so the button targets the first dish in
        // list order that is not "high".
        assertEquals("Пирог", clarified)
        // Changing the state recomposes the sheet; with every dish "high", there is no button
        // left.
        items.value = listOf(item("Суп", "high"))
        compose.onNodeWithText("Уточнить").assertDoesNotExist()
    }
}
