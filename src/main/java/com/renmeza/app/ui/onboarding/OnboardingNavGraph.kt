package com.renmeza.app.ui.onboarding

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation

import com.renmeza.app.ui.onboarding.screens.ActivityScreen
import com.renmeza.app.ui.onboarding.screens.BarriersScreen
import com.renmeza.app.ui.onboarding.screens.BirthDateScreen
import com.renmeza.app.ui.onboarding.screens.CalculatingScreen
import com.renmeza.app.ui.onboarding.screens.DietScreen
import com.renmeza.app.ui.onboarding.screens.GenderScreen
import com.renmeza.app.ui.onboarding.screens.GoalEvalScreen
import com.renmeza.app.ui.onboarding.screens.GoalScreen
import com.renmeza.app.ui.onboarding.screens.HeightWeightScreen
import com.renmeza.app.ui.onboarding.screens.HowItWorksScreen
import com.renmeza.app.ui.onboarding.screens.InsightScreen
import com.renmeza.app.ui.onboarding.screens.PaceScreen
import com.renmeza.app.ui.onboarding.screens.PlanReadyScreen
import com.renmeza.app.ui.onboarding.screens.ReasonsScreen
import com.renmeza.app.ui.onboarding.screens.RegistrationScreen
import com.renmeza.app.ui.onboarding.screens.ResultsScreen
import com.renmeza.app.ui.onboarding.screens.SocialProofScreen
import com.renmeza.app.ui.onboarding.screens.SplashScreen
import com.renmeza.app.ui.onboarding.screens.TargetWeightScreen
import com.renmeza.app.ui.onboarding.screens.TipsScreen
import com.renmeza.app.ui.onboarding.screens.TryNowScreen

/**
 * Duration in milliseconds, shared by every slide and fade so the paired enter and exit animations
 * finish together.
 */
private const val ANIM_DURATION = 320

/**
 * Forward step: the new screen slides in from a full width to the right while the old one drifts
 * only a third of a width left. Both fade over 320 ms. On a 1080 px wide screen the new one starts
 * at x = 1080 and the old one ends at x = -360.
 */
private fun slideInForward(): EnterTransition =
    slideInHorizontally(animationSpec = tween(ANIM_DURATION)) { it } + fadeIn(tween(ANIM_DURATION))

private fun slideOutForward(): ExitTransition =
    slideOutHorizontally(animationSpec = tween(ANIM_DURATION)) { -it / 3 } + fadeOut(tween(ANIM_DURATION))

/**
 * Back step mirrors the forward one. The returning screen comes in from a full width to the left,
 * and the leaving one drifts a third to the right.
 */
private fun slideInBackward(): EnterTransition =
    slideInHorizontally(animationSpec = tween(ANIM_DURATION)) { -it } + fadeIn(tween(ANIM_DURATION))

private fun slideOutBackward(): ExitTransition =
    slideOutHorizontally(animationSpec = tween(ANIM_DURATION)) { it / 3 } + fadeOut(tween(ANIM_DURATION))

/** Shared ViewModel scoped to the "onboarding" graph entry, or to the current entry if that one is missing */
@Composable
private fun rememberOnboardingVm(
    navController: NavHostController,
    backStackEntry: NavBackStackEntry
): OnboardingViewModel {
    // Looked up once per destination and keyed on navController only, so the result is not
    // refreshed if the back stack changes later. getBackStackEntry throws when "onboarding" is not
    // on the back stack; runCatching turns that into null instead of crashing.
    val parentEntry = remember(navController) {
        runCatching { navController.getBackStackEntry("onboarding") }.getOrNull()
    }
    // With the graph entry as owner, every step gets the same OnboardingViewModel, so answers
    // survive moving between screens until the whole graph is popped. The fallback owner is the
    // step's own entry, which gives that step a private instance that does not see the other
    // steps' answers.
    val owner = parentEntry ?: backStackEntry
    return hiltViewModel(owner)
}

/**
 * Each call pushes a new entry, even when the route is already on top.
 */
private fun NavHostController.navigateTo(route: String) = navigate(route)
private fun NavHostController.back() {
    // The Boolean result is ignored, so a pop with nothing to pop does nothing here.
    popBackStack()
}

fun NavGraphBuilder.onboardingGraph(
    navController: NavHostController,
    onOnboardingComplete: () -> Unit
) {
    // Routes are plain strings. Every navigateTo target must match one registered here exactly, or
    // navigate throws at runtime.
    navigation(startDestination = "onb/01_splash", route = "onboarding") {

        composable(
            "onb/01_splash",
            enterTransition = { null },
            exitTransition = { slideOutForward() },
            popEnterTransition = { slideInBackward() },
            popExitTransition = { slideOutBackward() }
        ) {
            // Sign-in jumps straight to the login route and skips every question step. Login still
            // uses the graph-scoped ViewModel.
            SplashScreen(
                onStartOnboarding = { navController.navigateTo("onb/02_how_it_works") },
                onSignIn = { navController.navigateTo("onb/22_login") }
            )
        }

        composable(
            "onb/02_how_it_works",
            enterTransition = { slideInForward() },
            exitTransition = { slideOutForward() },
            popEnterTransition = { slideInBackward() },
            popExitTransition = { slideOutBackward() }
        ) {
            HowItWorksScreen(
                onNext = { navController.navigateTo("onb/03_social_proof") },
                onBack = { navController.back() }
            )
        }

        composable(
            "onb/03_social_proof",
            enterTransition = { slideInForward() },
            exitTransition = { slideOutForward() },
            popEnterTransition = { slideInBackward() },
            popExitTransition = { slideOutBackward() }
        ) {
            SocialProofScreen(
                onNext = { navController.navigateTo("onb/04_gender") },
                onBack = { navController.back() }
            )
        }

        composable(
            "onb/04_gender",
            enterTransition = { slideInForward() },
            exitTransition = { slideOutForward() },
            popEnterTransition = { slideInBackward() },
            popExitTransition = { slideOutBackward() }
        ) { backEntry ->
            val vm = rememberOnboardingVm(navController, backEntry)
            // collectAsState recomposes this destination on every emission of vm.state.
            val state by vm.state.collectAsState()
            GenderScreen(
                state = state,
                vm = vm,
                onNext = { navController.navigateTo("onb/05_birth_date") },
                onBack = { navController.back() }
            )
        }

        composable(
            "onb/05_birth_date",
            enterTransition = { slideInForward() },
            exitTransition = { slideOutForward() },
            popEnterTransition = { slideInBackward() },
            popExitTransition = { slideOutBackward() }
        ) { backEntry ->
            val vm = rememberOnboardingVm(navController, backEntry)
            val state by vm.state.collectAsState()
            BirthDateScreen(
                state = state,
                vm = vm,
                onNext = { navController.navigateTo("onb/06_height_weight") },
                onBack = { navController.back() }
            )
        }

        composable(
            "onb/06_height_weight",
            enterTransition = { slideInForward() },
            exitTransition = { slideOutForward() },
            popEnterTransition = { slideInBackward() },
            popExitTransition = { slideOutBackward() }
        ) { backEntry ->
            val vm = rememberOnboardingVm(navController, backEntry)
            val state by vm.state.collectAsState()
            HeightWeightScreen(
                state = state,
                vm = vm,
                onNext = { navController.navigateTo("onb/07_goal") },
                onBack = { navController.back() }
            )
        }

        composable(
            "onb/07_goal",
            enterTransition = { slideInForward() },
            exitTransition = { slideOutForward() },
            popEnterTransition = { slideInBackward() },
            popExitTransition = { slideOutBackward() }
        ) { backEntry ->
            val vm = rememberOnboardingVm(navController, backEntry)
            val state by vm.state.collectAsState()
            GoalScreen(
                state = state,
                vm = vm,
                onNext = { navController.navigateTo("onb/08_target_weight") },
                onBack = { navController.back() }
            )
        }

        composable(
            "onb/08_target_weight",
            enterTransition = { slideInForward() },
            exitTransition = { slideOutForward() },
            popEnterTransition = { slideInBackward() },
            popExitTransition = { slideOutBackward() }
        ) { backEntry ->
            val vm = rememberOnboardingVm(navController, backEntry)
            val state by vm.state.collectAsState()
            TargetWeightScreen(
                state = state,
                vm = vm,
                onNext = { navController.navigateTo("onb/09_activity") },
                onBack = { navController.back() }
            )
        }

        composable(
            "onb/09_activity",
            enterTransition = { slideInForward() },
            exitTransition = { slideOutForward() },
            popEnterTransition = { slideInBackward() },
            popExitTransition = { slideOutBackward() }
        ) { backEntry ->
            val vm = rememberOnboardingVm(navController, backEntry)
            val state by vm.state.collectAsState()
            ActivityScreen(
                state = state,
                vm = vm,
                onNext = { navController.navigateTo("onb/10_goal_eval") },
                onBack = { navController.back() }
            )
        }

        composable(
            "onb/10_goal_eval",
            enterTransition = { slideInForward() },
            exitTransition = { slideOutForward() },
            popEnterTransition = { slideInBackward() },
            popExitTransition = { slideOutBackward() }
        ) { backEntry ->
            val vm = rememberOnboardingVm(navController, backEntry)
            val state by vm.state.collectAsState()
            // This step only reads state and is not handed the ViewModel, so it cannot change
            // answers. Its next step is "onb/12_pace".
            GoalEvalScreen(
                state = state,
                onNext = { navController.navigateTo("onb/12_pace") },
                onBack = { navController.back() }
            )
        }

        composable(
            "onb/12_pace",
            enterTransition = { slideInForward() },
            exitTransition = { slideOutForward() },
            popEnterTransition = { slideInBackward() },
            popExitTransition = { slideOutBackward() }
        ) { backEntry ->
            val vm = rememberOnboardingVm(navController, backEntry)
            val state by vm.state.collectAsState()
            PaceScreen(
                state = state,
                vm = vm,
                onNext = { navController.navigateTo("onb/13_diet") },
                onBack = { navController.back() }
            )
        }

        composable(
            "onb/13_diet",
            enterTransition = { slideInForward() },
            exitTransition = { slideOutForward() },
            popEnterTransition = { slideInBackward() },
            popExitTransition = { slideOutBackward() }
        ) { backEntry ->
            val vm = rememberOnboardingVm(navController, backEntry)
            val state by vm.state.collectAsState()
            DietScreen(
                state = state,
                vm = vm,
                onNext = { navController.navigateTo("onb/14_barriers") },
                onBack = { navController.back() }
            )
        }

        composable(
            "onb/14_barriers",
            enterTransition = { slideInForward() },
            exitTransition = { slideOutForward() },
            popEnterTransition = { slideInBackward() },
            popExitTransition = { slideOutBackward() }
        ) { backEntry ->
            val vm = rememberOnboardingVm(navController, backEntry)
            val state by vm.state.collectAsState()
            BarriersScreen(
                state = state,
                vm = vm,
                onNext = { navController.navigateTo("onb/15_reasons") },
                onBack = { navController.back() }
            )
        }

        composable(
            "onb/15_reasons",
            enterTransition = { slideInForward() },
            exitTransition = { slideOutForward() },
            popEnterTransition = { slideInBackward() },
            popExitTransition = { slideOutBackward() }
        ) { backEntry ->
            val vm = rememberOnboardingVm(navController, backEntry)
            val state by vm.state.collectAsState()
            ReasonsScreen(
                state = state,
                vm = vm,
                onNext = { navController.navigateTo("onb/16_insight") },
                onBack = { navController.back() }
            )
        }

        composable(
            "onb/16_insight",
            enterTransition = { slideInForward() },
            exitTransition = { slideOutForward() },
            popEnterTransition = { slideInBackward() },
            popExitTransition = { slideOutBackward() }
        ) { backEntry ->
            val vm = rememberOnboardingVm(navController, backEntry)
            val state by vm.state.collectAsState()
            // Read-only like the goal evaluation step, since it gets state but no ViewModel.
            InsightScreen(
                state = state,
                onNext = { navController.navigateTo("onb/17_results") },
                onBack = { navController.back() }
            )
        }

        composable(
            "onb/17_results",
            enterTransition = { slideInForward() },
            exitTransition = { slideOutForward() },
            popEnterTransition = { slideInBackward() },
            popExitTransition = { slideOutBackward() }
        ) {
            // Screens without a ViewModel call do not create or touch the shared instance.
            ResultsScreen(
                onNext = { navController.navigateTo("onb/18_try_now") },
                onBack = { navController.back() }
            )
        }

        composable(
            "onb/18_try_now",
            enterTransition = { slideInForward() },
            exitTransition = { slideOutForward() },
            popEnterTransition = { slideInBackward() },
            popExitTransition = { slideOutBackward() }
        ) {
            // Continue leads into the calculating step, whose entry is dropped once it finishes.
            TryNowScreen(
                currentStep = 16,
                onContinue = { navController.navigateTo("onb/19_calculating") },
                onBack = { navController.back() }
            )
        }

        composable(
            "onb/19_calculating",
            enterTransition = { slideInForward() },
            exitTransition = { slideOutForward() },
            popEnterTransition = { null },
            popExitTransition = { null }
        ) {
            CalculatingScreen(
                onComplete = {
                    navController.navigate("onb/20_plan_ready") {
                        // Removing the calculating entry means back from plan-ready skips it, so
                        // the calculating step never runs twice.
                        popUpTo("onb/19_calculating") { inclusive = true }
                    }
                }
            )
        }

        composable(
            "onb/20_plan_ready",
            enterTransition = { slideInForward() },
            exitTransition = { slideOutForward() },
            popEnterTransition = { slideInBackward() },
            popExitTransition = { slideOutBackward() }
        ) { backEntry ->
            val vm = rememberOnboardingVm(navController, backEntry)
            val state by vm.state.collectAsState()
            PlanReadyScreen(
                state = state,
                onNext = { navController.navigateTo("onb/21_tips") },
                onBack = { navController.back() }
            )
        }

        composable(
            "onb/21_tips",
            enterTransition = { slideInForward() },
            exitTransition = { slideOutForward() },
            popEnterTransition = { slideInBackward() },
            popExitTransition = { slideOutBackward() }
        ) {
            TipsScreen(
                onNext = { navController.navigateTo("onb/22_registration") },
                onBack = { navController.back() }
            )
        }

        composable(
            "onb/22_registration",
            enterTransition = { slideInForward() },
            exitTransition = { slideOutForward() },
            popEnterTransition = { slideInBackward() },
            popExitTransition = { slideOutBackward() }
        ) { backEntry ->
            val vm = rememberOnboardingVm(navController, backEntry)
            // Completion is handed straight to the caller. Nothing here pops the onboarding graph,
            // so leaving it is the caller's job.
            RegistrationScreen(
                vm = vm,
                onComplete = onOnboardingComplete,
                onBack = { navController.back() }
            )
        }

        composable(
            "onb/22_login",
            enterTransition = { slideInForward() },
            exitTransition = { slideOutForward() },
            popEnterTransition = { slideInBackward() },
            popExitTransition = { slideOutBackward() }
        ) { backEntry ->
            val vm = rememberOnboardingVm(navController, backEntry)
            // Login reuses the registration screen in login mode and shares the same graph-scoped
            // ViewModel instance.
            RegistrationScreen(
                vm = vm,
                onComplete = onOnboardingComplete,
                onBack = { navController.back() },
                initialLoginMode = true
            )
        }
    }
}
