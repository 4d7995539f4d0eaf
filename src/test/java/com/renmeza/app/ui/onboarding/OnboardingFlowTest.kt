package com.renmeza.app.ui.onboarding

import android.app.Application
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.renmeza.app.data.auth.TokenManager
import com.renmeza.app.data.local.getDataStore
import com.renmeza.app.data.network.AuthInterceptor
import com.renmeza.app.data.network.NetworkModule
import com.renmeza.app.data.repository.AuthRepository
import com.renmeza.app.data.repository.OnboardingRepository
import com.renmeza.app.data.repository.UserRepository
import com.renmeza.app.ui.onboarding.screens.ActivityScreen
import com.renmeza.app.ui.onboarding.screens.BarriersScreen
import com.renmeza.app.ui.onboarding.screens.BirthDateScreen
import com.renmeza.app.ui.onboarding.screens.CalculatingScreen
import com.renmeza.app.ui.onboarding.screens.DietScreen
import com.renmeza.app.ui.onboarding.screens.GenderScreen
import com.renmeza.app.ui.onboarding.screens.GoalEvalScreen
import com.renmeza.app.ui.onboarding.screens.GoalScreen
import com.renmeza.app.ui.onboarding.screens.HeightWeightScreen
import com.renmeza.app.ui.onboarding.screens.InsightScreen
import com.renmeza.app.ui.onboarding.screens.PaceScreen
import com.renmeza.app.ui.onboarding.screens.PlanReadyScreen
import com.renmeza.app.ui.onboarding.screens.ReasonsScreen
import com.renmeza.app.ui.onboarding.screens.ResultsScreen
import com.renmeza.app.ui.onboarding.screens.TargetWeightScreen
import com.renmeza.app.ui.screens.auth.TestKeyStore
import com.renmeza.app.util.Telemetry
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w411dp-h891dp")
class OnboardingFlowTest {
    @get:Rule val compose = createComposeRule()

    /**
     * J2: a new user (a guest session from auth/guest) answers the question steps in the graph's
     * order, with the graph-scoped view model, and the plan screen shows what OnboardingState computes.
     */
    @Test fun questionnaireLeadsToThePlan() {
        StubServer.ensureStarted()
        TestKeyStore.install()
        val context = ApplicationProvider.getApplicationContext<Context>()
        val tokens = TokenManager(context).apply { clear() }
        val retrofit = NetworkModule.provideRetrofit(
            context, NetworkModule.provideOkHttpClient(AuthInterceptor(tokens)), NetworkModule.provideMoshi(),
        )
        val auth = AuthRepository(NetworkModule.provideAuthApiService(retrofit), tokens)
        val repository = OnboardingRepository(auth, UserRepository(NetworkModule.provideUserApiService(retrofit)), getDataStore(context))
        val vm = OnboardingViewModel(repository, auth, Telemetry(context))

        // onb/04_gender … onb/20_plan_ready, less try-now (OnboardingNavGraph's order and callbacks)
        val steps: List<@Composable (OnboardingState, () -> Unit) -> Unit> = listOf(
            { s, next -> GenderScreen(s, vm, next, {}) },
            { s, next -> BirthDateScreen(s, vm, next, {}) },
            { s, next -> HeightWeightScreen(s, vm, next, {}) },
            { s, next -> GoalScreen(s, vm, next, {}) },
            { s, next -> TargetWeightScreen(s, vm, next, {}) },
            { s, next -> ActivityScreen(s, vm, next, {}) },
            { s, next -> GoalEvalScreen(s, next, {}) },
            { s, next -> PaceScreen(s, vm, next, {}) },
            { s, next -> DietScreen(s, vm, next, {}) },
            { s, next -> BarriersScreen(s, vm, next, {}) },
            { s, next -> ReasonsScreen(s, vm, next, {}) },
            { s, next -> InsightScreen(s, next, {}) },
            { _, next -> ResultsScreen(next, {}) },
            { _, next -> CalculatingScreen(next) },
            { s, next -> PlanReadyScreen(s, next, {}) },
        )
        var step by mutableIntStateOf(0)
        compose.setContent {
            val state by vm.state.collectAsState()
            key(step) { steps[step](state) { step++ } }
        }

        fun tap(vararg texts: String) = texts.forEach { compose.onNodeWithText(it).performClick(); compose.waitForIdle() }
        tap("Мужской", "Продолжить")            // gender
        tap("Продолжить", "Продолжить")         // birth date, height and weight: the wheels' defaults
        tap("Похудеть", "Продолжить")           // goal
        tap("Продолжить")                       // target weight: the ruler's default
        tap("Умеренно активный", "Продолжить")  // activity
        tap("Отлично!")                         // goal evaluation
        tap("Быстро", "Продолжить")             // pace
        tap("Кето", "Продолжить")               // diet
        tap("Нет времени", "Продолжить")        // barriers
        tap("Здоровье", "Продолжить")           // reasons
        compose.onNodeWithText("ручного подсчёта", substring = true).assertExists()
        tap("Kali решит это")                   // insight
        tap("Выглядит отлично")                 // results
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Всё рассчитано!").fetchSemanticsNodes().isNotEmpty() }

        val expected = OnboardingState(gender = Gender.MALE, activity = Activity.MODERATE, pace = Pace.FAST,
            diet = setOf("Кето"), barriers = setOf("Нет времени"), reasons = setOf("Здоровье"))
        assertEquals(expected, vm.state.value)
        listOf(expected.dailyKcal, expected.dailyProteinG, expected.dailyFatG, expected.dailyCarbsG)
            .forEach { compose.onNodeWithText("$it").assertExists() }
        compose.onNodeWithText("${expected.weeksToGoal} недель", substring = true).assertExists()
        compose.waitUntil(5_000) { tokens.isGuest }
    }
}
