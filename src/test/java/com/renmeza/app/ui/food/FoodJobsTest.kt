package com.renmeza.app.ui.food

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.speech.RecognizerIntent
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.hasScrollAction
import com.google.zxing.BarcodeFormat
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.oned.EAN13Writer
import com.renmeza.app.ui.components.TextFoodSheets
import com.renmeza.app.ui.components.VoiceFoodSheets
import com.renmeza.app.ui.screens.AddFoodCameraScreen
import com.renmeza.app.ui.screens.BarcodeScannerScreen
import com.renmeza.app.ui.screens.FoodRecognitionScreen
import com.renmeza.app.ui.screens.TextRecognitionScreen
import com.renmeza.app.ui.screens.VoiceInputScreen
import com.renmeza.app.ui.screens.decodeBarcode
import com.renmeza.app.ui.viewmodels.FoodRecognitionState
import com.renmeza.app.ui.viewmodels.FoodViewModel
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = FoodTestApp::class, qualifiers = "w400dp-h900dp")
class FoodJobsTest {
    @get:Rule val compose = createAndroidComposeRule<ComponentActivity>()

    private val env by lazy { FoodTestEnv() }

    private fun waitForText(text: String, substring: Boolean = false) = compose.waitUntil(8_000) {
        compose.onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty()
    }

    /** Answers the activity the screen started for a result (the gallery or the speech recognizer). */
    private fun answer(data: Intent) {
        compose.waitForIdle()
        val shadow = shadowOf(compose.activity)
        // The camera permission request is started the same way; it stays unanswered.
        var started = shadow.nextStartedActivityForResult
        while (started.intent.action == "android.content.pm.action.REQUEST_PERMISSIONS") started = shadow.nextStartedActivityForResult
        shadow.receiveResult(started.intent, Activity.RESULT_OK, data)
        compose.waitForIdle()
    }

    private fun spoken(text: String) =
        Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf(text))

    /** A photo file as the gallery would give it. */
    private fun photo(seed: Int): Uri {
        val bmp = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(seed, 120, 40)) }
        val file = File(env.context.cacheDir, "meal$seed.jpg")
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return Uri.fromFile(file)
    }

    private fun models(vararg extra: androidx.lifecycle.ViewModel): FoodViewModel {
        val vm = env.foodViewModel()
        env.seed(compose.activity, vm, *extra)
        return vm
    }

    /** J14: a gallery photo on the camera screen gives items; all go to the chosen meal; on the photo screen one item is added. */
    @Test fun j14PhotoItemsMealAddOneAndAll() {
        val vm = models(env.clarifyViewModel())
        var added = 0
        compose.setContent { AddFoodCameraScreen(onBack = {}, onAdded = { added++ }) }
        compose.onNodeWithContentDescription("Галерея").performClick()
        answer(Intent().setData(photo(1)))
        compose.waitUntil(8_000) { vm.state.value is FoodRecognitionState.Success }
        val items = (vm.state.value as FoodRecognitionState.Success).response.items
        waitForText(items.first().name)
        compose.onNodeWithText("Ужин").performClick()
        compose.onNodeWithText("в дневник", substring = true).performClick()
        compose.waitUntil(8_000) { added == 1 }
        val entries = env.todaysEntries()
        assertEquals(items.map { it.name }.toSet(), entries.map { it.dishName }.toSet())
        assertTrue(entries.all { it.mealType == "dinner" })
    }

    /** J14 (gallery screen): one recognised item is added on its own, then all of them. */
    @Test fun j14GalleryScreenAddsOneThenAll() {
        val vm = models()
        var toDiary = 0
        compose.setContent { FoodRecognitionScreen(onBack = {}, onNavigateToDiary = { toDiary++ }, onLogFoodToRecipes = { _, _, _, _, _, _ -> }) }
        compose.onNodeWithText("Выбрать фото").performClick()
        answer(Intent().setData(photo(2)))
        compose.waitUntil(8_000) { vm.state.value is FoodRecognitionState.Success }
        val items = (vm.state.value as FoodRecognitionState.Success).response.items
        waitForText(items.first().name)
        compose.onAllNodesWithText("Добавить").onFirst().performClick()
        compose.waitUntil(8_000) { env.todaysEntries().size == 1 }
        compose.onNodeWithText("Добавить всё в дневник").performClick()
        compose.waitUntil(8_000) { toDiary == 1 }
        assertEquals(1 + items.map { it.name }.distinct().size, env.todaysEntries().size)
    }

    /** J29: a recognised dish goes to the recipe form with its name, whole calories and float macros. */
    @Test fun j29RecognisedDishIntoRecipeForm() {
        val vm = models()
        var prefilled: List<Any>? = null
        compose.setContent {
            FoodRecognitionScreen(onBack = {}, onNavigateToDiary = {}, onLogFoodToRecipes = { n, kcal, p, f, c, g -> prefilled = listOf(n, kcal, p, f, c, g) })
        }
        compose.onNodeWithText("Выбрать фото").performClick()
        answer(Intent().setData(photo(3)))
        compose.waitUntil(8_000) { vm.state.value is FoodRecognitionState.Success }
        val first = (vm.state.value as FoodRecognitionState.Success).response.items.first()
        compose.onAllNodesWithText("Сохранить как рецепт").onFirst().performClick()
        assertEquals(listOf(first.name, first.calories, first.protein, first.fat, first.carbs, first.portionGrams), prefilled)
    }

    /** J15: an unsure dish is clarified by text and by voice, then saved as a recipe and added. */
    @Test fun j15ClarifyByTextAndVoiceAndSaveAsRecipe() {
        val vm = models(env.clarifyViewModel())
        shadowOf(env.context.packageManager).addResolveInfoForIntent(
            Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "speech"; name = "Recognizer" } },
        )
        var added = 0
        vm.recognizeText("гречка")
        compose.waitUntil(8_000) { vm.state.value is FoodRecognitionState.Success }
        compose.setContent { AddFoodCameraScreen(onBack = {}, onAdded = { added++ }) }
        compose.onNodeWithText("Уточнить").performClick()
        compose.onNode(hasSetTextAction() and hasText("Состав блюда")).performTextInput("гречка 200г,")
        compose.onNodeWithContentDescription("Голосовой ввод").performClick()
        answer(spoken("курица 100г"))
        compose.onNodeWithText("гречка 200г, курица 100г").assertExists()
        compose.onNodeWithText("Рассчитать").performClick()
        waitForText("Сохранить")
        compose.onNodeWithText("Сохранить").performClick()
        compose.waitUntil(8_000) { added == 1 }
        assertEquals(listOf("Мой гречка варёная"), env.recipeNames())
        val e = env.todaysEntries().single()
        assertEquals("Мой гречка варёная", e.dishName)
        assertEquals(220 + 165, e.calories)
    }

    /** J16 (screen): free text is recognised and all dishes are added. */
    @Test fun j16FreeTextScreen() {
        models()
        var done = 0
        compose.setContent { TextRecognitionScreen(onBack = {}, onComplete = { done++ }) }
        compose.onNode(hasSetTextAction()).performTextInput("гречка 200г, кефир 250мл")
        compose.onNodeWithText("Рассчитать КБЖУ").performClick()
        waitForText("Добавить всё в дневник")
        compose.onNodeWithText("Добавить всё в дневник").performClick()
        compose.waitUntil(8_000) { done == 1 }
        assertEquals(setOf("Гречка варёная", "Кефир 1%"), env.todaysEntries().map { it.dishName }.toSet())
    }

    /** J16 (sheet): the live parse lists the dishes, the calculation shows the result, which is added. */
    @Test fun j16LiveParseSheet() {
        val vm = models()
        val textVm = env.textFoodViewModel()
        env.seed(compose.activity, textVm)
        var added = 0
        compose.setContent { TextFoodSheets(goalKcal = 2000, onDismiss = {}, onAdded = { added++ }, textViewModel = textVm, foodViewModel = vm) }
        compose.onNode(hasSetTextAction()).performTextInput("творог 200г, банан 120г")
        waitForText("Творог 5%", substring = true)
        compose.onNodeWithText("Добавить в дневник").performClick()
        waitForText("углев.")
        compose.onNodeWithText("Ужин").performClick()
        compose.onNodeWithText("Добавить в дневник").performClick()
        compose.waitUntil(8_000) { added == 1 && env.todaysEntries().size == 2 }
        assertEquals(setOf("dinner"), env.todaysEntries().map { it.mealType }.toSet())
    }

    /** J17 (screen): the recognizer's answer is recognised; one dish is added, then all. */
    @Test fun j17VoiceScreen() {
        models()
        var done = 0
        compose.setContent { VoiceInputScreen(onBack = {}, onComplete = { done++ }) }
        compose.onNodeWithText("Сказать").performClick()
        answer(spoken("банан 120г, кефир 250мл"))
        waitForText("Банан")
        compose.onAllNodesWithText("Добавить").onFirst().performClick()
        compose.waitUntil(8_000) { env.todaysEntries().size == 1 }
        compose.onAllNodes(hasScrollAction()).onFirst().performScrollToNode(hasText("Добавить всё в дневник"))
        compose.onNodeWithText("Добавить всё в дневник").performClick()
        compose.waitUntil(8_000) { done == 1 }
        assertEquals(3, env.todaysEntries().size)
    }

    /** J17 (sheet): mic, the recognizer's answer, "Готово", then a meal button adds the dishes. */
    @Test fun j17VoiceSheet() {
        val vm = models()
        var added = 0
        compose.setContent { VoiceFoodSheets(onDismiss = {}, onAdded = { added++ }, viewModel = vm) }
        // The mic is the last clickable node (after the scrim and the close button); it has no label.
        compose.onAllNodes(hasClickAction()).let { it[it.fetchSemanticsNodes().size - 1] }.performClick()
        answer(spoken("яблоко 180г"))
        compose.onNodeWithText("Готово").performClick()
        waitForText("Обед")
        compose.onNodeWithText("Обед").performClick()
        compose.waitUntil(8_000) { added == 1 }
        assertEquals(listOf("Яблоко" to "lunch"), env.todaysEntries().map { it.dishName to it.mealType })
    }

    /** J18: a decoded barcode of a known product opens the add screen with its values; an unknown one is shown. */
    @Test fun j18BarcodeFoundAndNotFound() {
        val vm = models()
        var logged: List<Any>? = null
        compose.setContent { BarcodeScannerScreen(onBack = {}, onFoodLogged = { b, n, kcal, p, f, c -> logged = listOf(b, n, kcal, p, f, c) }) }
        fun frame(digits: String): RGBLuminanceSource {
            val m = EAN13Writer().encode(digits, BarcodeFormat.EAN_13, 300, 120)
            val px = IntArray(m.width * m.height) { i -> if (m.get(i % m.width, i / m.width)) 0xFF000000.toInt() else -1 }
            return RGBLuminanceSource(m.width, m.height, px)
        }
        // The camera's part: a frame is decoded and its code looked up, as the frame analyzer does.
        compose.runOnUiThread { vm.scanBarcode(decodeBarcode(frame("460700000001"))!!) }
        compose.waitUntil(8_000) { logged != null }
        assertEquals(listOf("4607000000014", "Гречка варёная", 110f, 4.2f, 1.1f, 21.3f), logged)

        val unknown = decodeBarcode(frame("460000000000"))!!
        compose.runOnUiThread { vm.scanBarcode(unknown) }
        waitForText("Продукт со штрихкодом $unknown не найден")
        assertEquals("4600000000008", unknown)
    }

    /** J19: a popular product and a searched one are added with their portion. */
    @Test fun j19SearchAndPopular() {
        models()
        compose.setContent { TextRecognitionScreen(onBack = {}, onComplete = {}) }
        waitForText("Гречка варёная")
        compose.onNodeWithText("Гречка варёная").performClick()
        compose.onNodeWithText("Добавить в дневник").performClick()
        compose.waitUntil(8_000) { env.todaysEntries().size == 1 }

        compose.onNode(hasSetTextAction()).performTextInput("творог")
        waitForText("Творог 5%")
        compose.onNodeWithText("Творог 5%").performClick()
        compose.onNodeWithText("Добавить в дневник").performClick()
        compose.waitUntil(8_000) { env.todaysEntries().size == 2 }
        assertEquals(listOf(110, 121), env.todaysEntries().map { it.calories })
    }
}
