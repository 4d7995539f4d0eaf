package com.renmeza.app.ui.food

import android.app.Application
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.renmeza.app.data.network.FoodItemResponse
import com.renmeza.app.ui.components.ConfidenceLevel
import com.renmeza.app.ui.components.ClarifyRecipeBottomSheet
import com.renmeza.app.ui.components.PhotoResultBottomSheet
import com.renmeza.app.ui.components.toVoiceResult
import com.renmeza.app.data.network.FoodRecognitionResponse
import com.renmeza.app.ui.screens.AddProductToDiaryScreen
import com.renmeza.app.ui.viewmodels.FoodRecognitionState
import com.renmeza.app.ui.viewmodels.LiveParseState
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = FoodTestApp::class)
class FoodRulesTest {
    @get:Rule val compose = createAndroidComposeRule<ComponentActivity>()

    private val env by lazy { FoodTestEnv() }

    /** Runs the main looper's due tasks until [done] or 5 s. */
    private fun awaitMain(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    /** The live parse starts only for text of at least four characters left unchanged for 500 ms. */
    @Test fun liveParseWaitsForFourCharactersAndHalfASecondOfStillText() {
        val vm = env.textFoodViewModel()
        val looper = shadowOf(Looper.getMainLooper())

        vm.onTextChanged(" суп ")
        assertEquals(LiveParseState.Idle, vm.liveParseState.value)

        vm.onTextChanged("гречка 200г")
        looper.idleFor(Duration.ofMillis(400))
        vm.onTextChanged("гречка 200г, кефир 250мл") // a new keystroke restarts the wait
        looper.idleFor(Duration.ofMillis(499))
        Thread.sleep(300)
        looper.idle()
        assertEquals(LiveParseState.Loading, vm.liveParseState.value)

        looper.idleFor(Duration.ofMillis(1))
        awaitMain { (vm.liveParseState.value as? LiveParseState.Results)?.dishes?.size == 2 }
        val results = vm.liveParseState.value as LiveParseState.Results
        assertEquals(listOf("Гречка варёная", "Кефир 1%"), results.dishes.map { it.name })
        assertEquals(220 + 100, results.totalKcal)
    }

    /** Items of the same name become one entry (sums of calories, macros and grams) in one batch add. */
    @Test fun addAllMergesItemsByNameBeforeTheBatchAdd() {
        val vm = env.foodViewModel()
        vm.recognizeText("хлеб 30г, кефир 200мл, хлеб 60г")
        awaitMain { vm.state.value is FoodRecognitionState.Success }
        assertEquals(3, (vm.state.value as FoodRecognitionState.Success).response.items.size)

        vm.addAllItemsToDiary("dinner")
        awaitMain { vm.state.value is FoodRecognitionState.AddedToDiary }
        val entries = env.todaysEntries()
        assertEquals(2, entries.size)
        val bread = entries.single { it.dishName == "Хлеб пшеничный" }
        assertEquals(90f, bread.portionGrams)
        assertEquals(73 + 145, bread.calories)
        assertTrue(entries.all { it.mealType == "dinner" })
    }

    /** A product given per 100 g is added with calories and macros scaled to the chosen portion. */
    @Test fun productPortionScalesCaloriesAndMacros() {
        env.seed(compose.activity, env.foodViewModel())
        compose.setContent {
            AddProductToDiaryScreen(onBack = {}, productName = "Гречка варёная", calories = 110f, protein = 4.2f, fat = 1.1f, carbs = 21.3f)
        }
        compose.onNodeWithText("110 ккал", substring = true).assertExists()
        compose.onNodeWithText("100").performTextReplacement("250")
        compose.onNodeWithText("275 ккал", substring = true).assertExists()
        compose.onNodeWithText("Ужин").performClick()
        compose.onNodeWithText("Добавить в дневник").performClick()
        compose.waitUntil(5_000) { env.todaysEntries().isNotEmpty() }
        val e = env.todaysEntries().single()
        assertEquals(275, e.calories)
        assertEquals(10.5f, e.protein!!, 0.05f)
        assertEquals(250f, e.portionGrams)
        assertEquals("dinner", e.mealType)
    }

    /** Only "high" is sure: a lower level asks for a clarification and is marked approximate. */
    @Test fun confidenceLevels() {
        fun item(name: String, confidence: String) = FoodItemResponse(name, confidence, 200f, emptyList(), 150, 5f, 5f, 20f)
        val items = listOf(item("Суп", "high"), item("Пирог", "medium"), item("Салат", "low"))
        val voice = FoodRecognitionResponse(items, 10).toVoiceResult("суп, пирог и салат")
        assertEquals(listOf(ConfidenceLevel.SURE, ConfidenceLevel.APPROXIMATE, ConfidenceLevel.APPROXIMATE), voice.items.map { it.confidence })

        var clarified: String? = null
        compose.setContent {
            PhotoResultBottomSheet(items, onDismiss = {}, onConfirm = { _, _ -> }, onEdit = { item, _ -> clarified = item.name })
        }
        compose.onNodeWithText("Уточнить").performClick()
        assertEquals("Пирог", clarified)
    }

    /** A failed recognition (here the server refuses a signed-out user) is shown as a message, not thrown. */
    @Test fun recognitionErrorIsShownNotThrown() {
        val signedOut = FoodTestEnv(signedIn = false)
        compose.setContent {
            ClarifyRecipeBottomSheet(initialDishName = "Борщ", onDismiss = {}, onResult = { _, _ -> }, model = signedOut.clarifyViewModel())
        }
        compose.onNode(hasSetTextAction() and hasText("Состав блюда")).performTextInput("свёкла 200г")
        compose.onNodeWithText("Рассчитать").performClick()
        compose.waitUntil(8_000) { ShadowToast.getTextOfLatestToast() != null }
        compose.onNodeWithText("Рассчитать").assertIsEnabled()
    }
}
