package com.renmeza.app.data

import androidx.work.WorkManager
import com.renmeza.app.data.HiltJoin.await
import com.renmeza.app.data.HiltJoin.viewModel
import com.renmeza.app.data.local.SyncWorker
import com.renmeza.app.data.network.DiaryEntryCreateRequest
import com.renmeza.app.data.network.IngredientItem
import com.renmeza.app.ui.navigation.TokenManagerEntryPoint
import com.renmeza.app.ui.onboarding.OnboardingViewModel
import com.renmeza.app.ui.viewmodels.AnalyticsUiState
import com.renmeza.app.ui.viewmodels.AnalyticsViewModel
import com.renmeza.app.ui.viewmodels.AuthUiState
import com.renmeza.app.ui.viewmodels.AuthViewModel
import com.renmeza.app.ui.viewmodels.BarcodeState
import com.renmeza.app.ui.viewmodels.DiaryViewModel
import com.renmeza.app.ui.viewmodels.FoodRecognitionState
import com.renmeza.app.ui.viewmodels.FoodViewModel
import com.renmeza.app.ui.viewmodels.RecipeDetailState
import com.renmeza.app.ui.viewmodels.RecipeListState
import com.renmeza.app.ui.viewmodels.RecipeViewModel
import com.renmeza.app.ui.viewmodels.SaveState
import com.renmeza.app.ui.viewmodels.StreakViewModel
import host.AppHost
import java.time.LocalDate
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The data layer's jobs through the view models and repositories as the app's Hilt graph joins them, against stubs/server. */
@RunWith(RobolectricTestRunner::class)
class DataJobsTest {
    private val tokens by lazy { HiltJoin.entryPoint(TokenManagerEntryPoint::class.java).tokenManager() }

    @Before fun setUp() = AppHost.boot()

    private fun newEmail() = "d${UUID.randomUUID().toString().take(8)}@example.com"

    /** Registers a fresh account through AuthViewModel and returns its e-mail. */
    private fun signUp(): String {
        val email = newEmail()
        val auth = viewModel(AuthViewModel::class.java)
        auth.register(email, "secret1")
        await { auth.uiState.value as? AuthUiState.Success }
        return email
    }

    private fun entry(name: String, kcal: Int, meal: String = "lunch", date: LocalDate? = null) = DiaryEntryCreateRequest(
        dishName = name, calories = kcal, protein = 10f, fat = 5f, carbs = 20f, portionGrams = 200f,
        mealType = meal, date = date?.toString(),
    )

    @Test fun guestSession() {
        viewModel(OnboardingViewModel::class.java)
        await { tokens.takeIf { it.hasToken } }
        assertTrue(tokens.isGuest)
        assertFalse(tokens.isLoggedIn)
    }

    @Test fun registerThenLogin() {
        val email = signUp()
        assertTrue(tokens.isLoggedIn)
        tokens.clear()
        val auth = viewModel(AuthViewModel::class.java)
        auth.login(email, "secret1")
        await { auth.uiState.value as? AuthUiState.Success }
        assertTrue(tokens.isLoggedIn && !tokens.isGuest)
    }

    @Test fun wrongPasswordAndTakenEmailAreRefused() {
        val email = signUp()
        val auth = viewModel(AuthViewModel::class.java)
        auth.register(email, "other12")
        assertEquals("Этот email уже используется", await { auth.uiState.value as? AuthUiState.Error }.message)
        auth.login(email, "wrong12")
        await { (auth.uiState.value as? AuthUiState.Error)?.takeIf { it.message != "Этот email уже используется" } }
            .let { assertEquals("Неверный email или пароль", it.message) }
    }

    @Test fun daysDiaryAfterEntriesAndWater() {
        signUp()
        val diary = viewModel(DiaryViewModel::class.java)
        diary.addEntry(entry("Омлет", 300, meal = "breakfast"))
        diary.addEntry(entry("Суп", 250))
        diary.addWater(250)
        diary.addWater(300)
        val day = await { diary.uiState.value.dayData?.takeIf { it.totalCalories == 550 } }
        assertEquals(setOf("breakfast", "lunch"), day.entries.filter { it.entries.isNotEmpty() }.map { it.mealType }.toSet())
        assertEquals(550, await { diary.waterState.value.waterData?.takeIf { it.totalMl == 550 } }.totalMl)
    }

    @Test fun recipeRoundTrip() {
        signUp()
        val recipes = viewModel(RecipeViewModel::class.java)
        recipes.createRecipe("Салат", listOf(IngredientItem("Огурец", 200f, caloriesPer100g = 15f)), 200f)
        val created = await { (recipes.saveState.value as? SaveState.Success)?.recipe }
        recipes.loadRecipe(created.id)
        val loaded = await { (recipes.detailState.value as? RecipeDetailState.Success)?.recipe }
        assertEquals("Огурец", loaded.ingredients.single()["name"])
        recipes.resetSaveState()
        recipes.updateRecipe(created.id, name = "Салат летний")
        assertEquals("Салат летний", await { (recipes.saveState.value as? SaveState.Success)?.recipe }.name)
        var deleted = false
        recipes.deleteRecipe(created.id) { deleted = true }
        val list = await { (recipes.listState.value as? RecipeListState.Success)?.takeIf { deleted } }
        assertTrue(list.toString(), list.response.recipes.none { it.id == created.id })
    }

    @Test fun analyticsSummaryAfterWeightEntries() {
        signUp()
        val analytics = viewModel(AnalyticsViewModel::class.java)
        analytics.addWeightEntry(LocalDate.now().minusDays(5), 80f)
        await { (analytics.uiState.value as? AnalyticsUiState.Success)?.takeIf { it.summary.chart.actualPoints.size == 1 } }
        analytics.addWeightEntry(LocalDate.now(), 78.5f)
        val chart = await { (analytics.uiState.value as? AnalyticsUiState.Success)?.summary?.chart?.takeIf { it.actualPoints.size == 2 } }
        assertEquals(80f, chart.startWeight)
        assertEquals(78.5f, chart.currentWeight)
        assertEquals(-1.5f, chart.weightChange, 0.01f)
    }

    @Test fun streakAfterLoggingDays() {
        signUp()
        val diary = viewModel(DiaryViewModel::class.java)
        val today = LocalDate.now()
        for (d in 0L..2L) diary.addEntry(entry("Каша", 400, date = today.minusDays(d)))
        val streaks = viewModel(StreakViewModel::class.java)
        val state = await {
            streaks.refreshState()
            streaks.ui.value.state?.takeIf { it.current == 3 }
        }
        assertEquals("active", state.status)
        assertEquals(3, state.longest)
    }

    @Test fun textRecognitionOfTwoDishes() {
        signUp()
        val food = viewModel(FoodViewModel::class.java)
        food.recognizeText("гречка 200 г и куриная грудка 150 г")
        val items = await { (food.state.value as? FoodRecognitionState.Success)?.response?.items }
        assertEquals(listOf(200f, 150f), items.map { it.portionGrams })
        assertTrue(items.toString(), items[0].name.contains("Греч", ignoreCase = true) && items[1].name.contains("Кур", ignoreCase = true))
        assertTrue(items.all { it.calories > 0 })
    }

    @Test fun barcodeNotFound() {
        signUp()
        val food = viewModel(FoodViewModel::class.java)
        food.scanBarcode("0000000000000")
        assertEquals(BarcodeState.NotFound("0000000000000"), await { food.barcodeState.value as? BarcodeState.NotFound })
    }

    @Test fun offlineEntryIsSyncedOntoItsOwnDate() {
        signUp()
        val diary = viewModel(DiaryViewModel::class.java)
        val day = LocalDate.now().minusDays(3)
        diary.addEntryOffline(entry("Сырники", 350, meal = "breakfast", date = day))
        diary.selectDate(day)
        // SyncWorker runs through WorkManager with the application's HiltWorkerFactory.
        val work = WorkManager.getInstance(HiltJoin.app)
        await { work.getWorkInfosByTag(SyncWorker::class.java.name).get().takeIf { it.isNotEmpty() && it.all { w -> w.state.isFinished } } }
        diary.loadDay()
        val synced = await { diary.uiState.value.dayData?.takeIf { it.date == day.toString() && it.totalCalories == 350 } }
        assertEquals("Сырники", synced.entries.flatMap { it.entries }.single().dishName)
        diary.selectDate(LocalDate.now())
        assertFalse(await { diary.uiState.value.dayData?.takeIf { it.date == LocalDate.now().toString() } }
            .entries.any { g -> g.entries.any { it.dishName == "Сырники" } })
    }
}
