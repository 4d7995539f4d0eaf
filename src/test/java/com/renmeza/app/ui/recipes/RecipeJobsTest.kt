package com.renmeza.app.ui.recipes

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.speech.RecognizerIntent
import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.renmeza.app.data.network.IngredientItem
import com.renmeza.app.data.network.RecipeResponse
import com.renmeza.app.ui.food.FoodTestApp
import com.renmeza.app.ui.screens.RecipeEditScreen
import com.renmeza.app.ui.screens.RecipeLibraryScreen
import com.renmeza.app.ui.viewmodels.RecipeViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = FoodTestApp::class, qualifiers = "w411dp-h2400dp")
class RecipeJobsTest {
    @get:Rule val compose = createAndroidComposeRule<ComponentActivity>()

    private val env by lazy { RecipeTestEnv() }

    private fun waitForText(text: String, substring: Boolean = false) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty()
    }

    private fun waitUntil(check: () -> Boolean) = compose.waitUntil(10_000) { compose.waitForIdle(); check() }

    private fun field(i: Int) = compose.onAllNodes(hasSetTextAction())[i]

    private fun models(): RecipeViewModel {
        val vm = env.recipeViewModel()
        env.seed(compose.activity, vm, env.clarifyViewModel(), env.diaryWriteViewModel())
        return vm
    }

    /** J26: the library lists my recipes, the search filters them on the server and the trash deletes one. */
    @Test fun j26BrowseSearchAndDelete() {
        models()
        env.create("Борщ", IngredientItem("Свёкла", 200f, 40f))
        env.create("Омлет", IngredientItem("Яйцо", 120f, 157f))
        compose.setContent { RecipeLibraryScreen(onBack = {}, onRecipeClick = {}, onCreateNew = {}) }
        waitForText("Борщ"); waitForText("Омлет")
        field(0).performTextInput("омл")
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Борщ").fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithContentDescription("Удалить").performClick()
        waitUntil { env.serverRecipes().map { it.name } == listOf("Борщ") }
    }

    /**
     * J27 with its rules: the name is required, totals come from the ingredients per 100 g scaled to
     * the portion (clamped to 50..2000 g); after a create the recipe goes to the diary; an edit saves,
     * and a failed save is shown while the form keeps what was typed.
     */
    @Test fun j27CreateByHandAndEdit() {
        models()
        var editId by mutableStateOf<Int?>(null)
        var edits by mutableStateOf(0)
        var created by mutableStateOf(false)
        compose.setContent {
            val id = editId
            if (id == null) { if (!created) RecipeEditScreen(onBack = {}, onSaveSuccess = { created = true }) }
            else key(edits) { RecipeEditScreen(onBack = {}, onSaveSuccess = { edits++ }, recipeId = id) }
        }
        compose.onNodeWithText("Сохранить").assertIsNotEnabled()
        compose.onNodeWithContentDescription("Добавить ингредиент").performClick()
        field(1).performTextReplacement("Курица"); field(2).performTextReplacement("200"); field(3).performTextReplacement("150")
        compose.onNodeWithContentDescription("Добавить ингредиент").performClick()
        field(7).performTextReplacement("Рис"); field(8).performTextReplacement("100"); field(9).performTextReplacement("50")
        // 200 g × 150 + 100 g × 50 = 350 kcal in 300 g; the portion is 100 g until set.
        waitForText("116")
        compose.onNodeWithText("Сохранить").assertIsNotEnabled()
        compose.onNodeWithText("100 г").performClick()
        compose.onAllNodes(hasSetTextAction()).onLast().performTextReplacement("5000")
        compose.onAllNodes(hasText("Сохранить")).onLast().performClick()
        waitForText("2000 г"); waitForText("2333")
        compose.onNodeWithText("2000 г").performClick()
        compose.onAllNodes(hasSetTextAction()).onLast().performTextReplacement("300")
        compose.onAllNodes(hasText("Сохранить")).onLast().performClick()
        waitForText("350")
        field(0).performTextReplacement("Плов")
        compose.onNodeWithText("Сохранить").assertIsEnabled().performClick()
        waitForText("Добавить в дневник")
        compose.onNodeWithText("Добавить в дневник").performClick()
        waitUntil { created }
        assertEquals(listOf("Плов"), env.todaysEntryNames())
        val saved = env.serverRecipes().single()
        assertEquals(listOf(300f, 350), listOf(saved.portionGrams, saved.calories))
        compose.runOnIdle { editId = saved.id }

        waitForText("Редактировать рецепт"); waitForText("Рис")
        field(0).performTextReplacement("Плов домашний")
        compose.onNodeWithText("Сохранить изменения").performClick()
        waitUntil { edits == 1 }
        assertEquals("Плов домашний", env.serverRecipes().single().name)
        waitForText("Плов домашний")

        runBlocking { env.recipes.deleteRecipe(saved.id) }
        field(0).performTextReplacement("Плов 2")
        compose.onNodeWithText("Сохранить изменения").performClick()
        waitForText("Ошибка сервера: 404")
        compose.onNodeWithText("Плов 2").assertExists()
        assertEquals(1, edits)
    }

    /** J28: the ingredients are filled by AI from a typed text, then from the recognizer's answer. */
    @Test fun j28FillByAiFromTextAndVoice() {
        models()
        shadowOf(env.context.packageManager).addResolveInfoForIntent(
            Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "speech"; name = "Recognizer" } },
        )
        compose.setContent { RecipeEditScreen(onBack = {}, onSaveSuccess = {}) }
        compose.onNodeWithText("Текстом").performClick()
        compose.onAllNodes(hasSetTextAction()).onLast().performTextInput("Гречка с курицей: гречка 200 г, курица 100 г")
        compose.onNodeWithText("Распознать").performClick()
        waitForText("ИИ · из текста")
        compose.onNodeWithText("Гречка с курицей").assertExists()

        compose.onNodeWithText("Голосом").performClick()
        compose.waitForIdle()
        val shadow = shadowOf(compose.activity)
        shadow.receiveResult(
            shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf("творог 200 г, банан")),
        )
        waitForText("Распознать ИИ →")
        compose.onNodeWithText("Распознать ИИ →").performClick()
        waitForText("ИИ · из голоса")
        waitForText("Творог", substring = true)
        // A typed name is kept.
        compose.onNodeWithText("Гречка с курицей").assertExists()
    }

    /** J20 and J29: a pre-filled form saves; from the picker a saved recipe goes to a meal of the diary. */
    @Test fun j20AddSavedRecipeFromPicker() {
        models()
        var picked by mutableStateOf<RecipeResponse?>(null)
        var created by mutableStateOf(false)
        compose.setContent {
            if (!created) RecipeEditScreen(
                onBack = {}, onSaveSuccess = { created = true }, prefilledName = "Паста",
                prefilledCalories = 400, prefilledProtein = 12f, prefilledFat = 8f, prefilledCarbs = 60f, prefilledPortion = 250f,
            ) else RecipeLibraryScreen(onBack = {}, onRecipeClick = {}, onCreateNew = {}, onRecipePicked = { picked = it }, isPickerMode = true)
        }
        waitForText("400")
        compose.onNodeWithText("Сохранить").performClick()
        waitForText("Добавить в дневник")
        compose.onNodeWithText("Добавить в дневник").performClick()
        waitUntil { created }
        assertEquals(listOf(400, 250f), env.serverRecipes().single().let { listOf(it.calories, it.portionGrams) })
        assertEquals(listOf("Паста"), env.todaysEntryNames())

        waitForText("Паста")
        compose.onNodeWithText("Паста").performClick()
        waitForText("Добавить в дневник")
        compose.onNodeWithText("Ужин").performClick()
        compose.onNodeWithText("Добавить в дневник").performClick()
        waitUntil { picked != null }
        assertEquals(listOf("Паста", "Паста"), env.todaysEntryNames())
    }
}
