/*
 * Builds the onboarding flow as a nested navigation graph under OnboardingRoute.GRAPH. The main
 * path is a linear chain from SPLASH to REGISTRATION, and SPLASH also branches to LOGIN. Every
 * forward step pushes a new back-stack entry with a horizontal slide-and-fade, and back pops one
 * entry with the mirrored animation. Screens that collect or show answers get one
 * OnboardingViewModel scoped to the graph entry, so values entered on one step are still there on
 * later steps. CALCULATING removes itself from the stack when it finishes, and the flow leaves the
 * graph only through the onOnboardingComplete callback passed in by the caller.
 */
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
 * Tween length in milliseconds shared by all four transition builders, so the incoming and
 * outgoing screens start and finish their slide and fade together.
 */
private const val ANIM_DURATION = 320

/**
 * The offset lambda receives the full container width, so the new screen starts one whole width to
 * the right. For example, a width of 1080 starts it at x=1080 and slides it to 0 while it fades
 * in.
 */
private fun slideInForward(): EnterTransition =
    slideInHorizontally(animationSpec = tween(ANIM_DURATION)) { it } + fadeIn(tween(ANIM_DURATION))

/**
 * The leaving screen moves only a third of its width to the left (1080 becomes -360) while it
 * fades out, so it drifts more slowly than the screen covering it.
 */
private fun slideOutForward(): ExitTransition =
    slideOutHorizontally(animationSpec = tween(ANIM_DURATION)) { -it / 3 } + fadeOut(tween(ANIM_DURATION))

/**
 * Mirror of slideInForward for pops: the screen being revealed comes back from one full width to
 * the left (-1080 for a width of 1080).
 */
private fun slideInBackward(): EnterTransition =
    slideInHorizontally(animationSpec = tween(ANIM_DURATION)) { -it } + fadeIn(tween(ANIM_DURATION))

/**
 * Mirror of slideOutForward: the popped screen drifts right by a third of its width (+360 for
 * 1080) and fades out.
 */
private fun slideOutBackward(): ExitTransition =
    slideOutHorizontally(animationSpec = tween(ANIM_DURATION)) { it / 3 } + fadeOut(tween(ANIM_DURATION))

/** Shared ViewModel scoped to the "onboarding" graph entry, or to the current entry if that one is missing */
@Composable
private fun rememberOnboardingVm(
    navController: NavHostController,
    backStackEntry: NavBackStackEntry
): OnboardingViewModel {
    // getBackStackEntry throws when no entry with that route is on the back stack, and runCatching
    // turns that into null. remember keyed on navController caches the lookup, so it runs again
    // only if a different controller is passed.
    val parentEntry = remember(navController) {
        runCatching { navController.getBackStackEntry(OnboardingRoute.GRAPH) }.getOrNull()
    }
    // Without the graph entry, the fallback owner is this destination's own entry. That would give
    // each screen its own ViewModel, and answers would not carry over between steps.
    val owner = parentEntry ?: backStackEntry
    // hiltViewModel returns the same instance for the same owner. Every screen that resolves to
    // the graph entry therefore shares one OnboardingViewModel that lives as long as the graph
    // entry stays on the back stack.
    return hiltViewModel(owner)
}

/**
 * Plain navigate with default options, so every forward step adds a new entry on top of the
 * current one.
 */
private fun NavHostController.navigateTo(route: String) = navigate(route)
/**
 * Pops exactly one entry. The Boolean result of popBackStack is discarded, so callers get no
 * signal when nothing was popped.
 */
private fun NavHostController.back() {
    popBackStack()
}

/**
 * Registers the onboarding destinations on the NavGraphBuilder. navController must be the
 * controller that drives the host, because every route change and the graph-entry lookup go
 * through it. onOnboardingComplete is handed unchanged to both the REGISTRATION and LOGIN
 * destinations, and this graph does not navigate after calling it.
 */
fun NavGraphBuilder.onboardingGraph(
    navController: NavHostController,
    onOnboardingComplete: () -> Unit
) {
    // route must stay equal to the value rememberOnboardingVm looks up. Otherwise the lookup fails
    // and every screen falls back to a per-screen ViewModel.
    navigation(startDestination = OnboardingRoute.SPLASH, route = OnboardingRoute.GRAPH) {

        // A null enterTransition makes the splash defer to the enclosing graph's or NavHost's
        // enter animation instead of sliding in. Its other three transitions follow the shared
        // forward and backward pattern.
        composable(
            OnboardingRoute.SPLASH,
            enterTransition = { null },
            exitTransition = { slideOutForward() },
            popEnterTransition = { slideInBackward() },
            popExitTransition = { slideOutBackward() }
        ) {
            // Splash has two exits: onboarding continues to HOW_IT_WORKS, and sign-in jumps to
            // LOGIN, skipping every question screen.
            SplashScreen(
                onStartOnboarding = { navController.navigateTo(OnboardingRoute.HOW_IT_WORKS) },
                onSignIn = { navController.navigateTo(OnboardingRoute.LOGIN) }
            )
        }

        // This and the following destinations use the same four transitions: forward pushes slide
        // in from the right, and pops slide back the other way.
        composable(
            OnboardingRoute.HOW_IT_WORKS,
            enterTransition = { slideInForward() },
            exitTransition = { slideOutForward() },
            popEnterTransition = { slideInBackward() },
            popExitTransition = { slideOutBackward() }
        ) {
            // Informational step with no ViewModel. It only moves forward or pops back.
            HowItWorksScreen(
                onNext = { navController.navigateTo(OnboardingRoute.SOCIAL_PROOF) },
                onBack = { navController.back() }
            )
        }

        composable(
            OnboardingRoute.SOCIAL_PROOF,
            enterTransition = { slideInForward() },
            exitTransition = { slideOutForward() },
            popEnterTransition = { slideInBackward() },
            popExitTransition = { slideOutBackward() }
        ) {
            SocialProofScreen(
                onNext = { navController.navigateTo(OnboardingRoute.GENDER) },
                onBack = { navController.back() }
            )
        }

        // First destination that takes the shared ViewModel. From here, answer screens receive the
        // same instance through rememberOnboardingVm.
        composable(
            OnboardingRoute.GENDER,
            enterTransition = { slideInForward() },
            exitTransition = { slideOutForward() },
            popEnterTransition = { slideInBackward() },
            popExitTransition = { slideOutBackward() }
        ) { backEntry ->
            val vm = rememberOnboardingVm(navController, backEntry)
            // collectAsState subscribes to the ViewModel's state stream and recomposes this
            // destination on every emission. The screen reads values from state and sends changes
            // through vm.
            val state by vm.state.collectAsState()
            GenderScreen(
                state = state,
                vm = vm,
                onNext = { navController.navigateTo(OnboardingRoute.BIRTH_DATE) },
                onBack = { navController.back() }
            )
        }

        composable(
            OnboardingRoute.BIRTH_DATE,
            enterTransition = { slideInForward() },
            exitTransition = { slideOutForward() },
            popEnterTransition = { slideInBackward() },
            popExitTransition = { slideOutBackward() }
        ) { backEntry ->
            val vm = rememberOnboardingVm(navController, backEntry)
            val state by vm.state.collectAsState()
            // Same pattern as GENDER: the current state snapshot is passed for display, and edits
            // go back through the shared vm.
            BirthDateScreen(
                state = state,
                vm = vm,
                onNext = { navController.navigateTo(OnboardingRoute.HEIGHT_WEIGHT) },
                onBack = { navController.back() }
            )
        }

        composable(
            OnboardingRoute.HEIGHT_WEIGHT,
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
                onNext = { navController.navigateTo(OnboardingRoute.GOAL) },
                onBack = { navController.back() }
            )
        }

        composable(
            OnboardingRoute.GOAL,
            enterTransition = { slideInForward() },
            exitTransition = { slideOutForward() },
            popEnterTransition = { slideInBackward() },
            popExitTransition = { slideOutBackward() }
        ) { backEntry ->
            val vm = rememberOnboardingVm(navController, backEntry)
            val state by vm.state.collectAsState()
            // The user's choice here is stored in the shared state. Later screens such as
            // GOAL_EVAL, INSIGHT and PLAN_READY read that state without receiving vm.
            GoalScreen(
                state = state,
                vm = vm,
                onNext = { navController.navigateTo(OnboardingRoute.TARGET_WEIGHT) },
                onBack = { navController.back() }
            )
        }

        composable(
            OnboardingRoute.TARGET_WEIGHT,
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
                onNext = { navController.navigateTo(OnboardingRoute.ACTIVITY) },
                onBack = { navController.back() }
            )
        }

        composable(
            OnboardingRoute.ACTIVITY,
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
                onNext = { navController.navigateTo(OnboardingRoute.GOAL_EVAL) },
                onBack = { navController.back() }
            )
        }

        composable(
            OnboardingRoute.GOAL_EVAL,
            enterTransition = { slideInForward() },
            exitTransition = { slideOutForward() },
            popEnterTransition = { slideInBackward() },
            popExitTransition = { slideOutBackward() }
        ) { backEntry ->
            val vm = rememberOnboardingVm(navController, backEntry)
            val state by vm.state.collectAsState()
            // Receives state but not vm, so this screen can show collected answers but has no
            // handle to change them.
            GoalEvalScreen(
                state = state,
                onNext = { navController.navigateTo(OnboardingRoute.PACE) },
                onBack = { navController.back() }
            )
        }

        composable(
            OnboardingRoute.PACE,
            enterTransition = { slideInForward() },
            exitTransition = { slideOutForward() },
            popEnterTransition = { slideInBackward() },
            popExitTransition = { slideOutBackward() }
        ) { backEntry ->
            val vm = rememberOnboardingVm(navController, backEntry)
            val state by vm.state.collectAsState()
            // Like the other answer screens, it gets both state and vm and advances only when its
            // onNext is called.
            PaceScreen(
                state = state,
                vm = vm,
                onNext = { navController.navigateTo(OnboardingRoute.DIET) },
                onBack = { navController.back() }
            )
        }

        composable(
            OnboardingRoute.DIET,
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
                onNext = { navController.navigateTo(OnboardingRoute.BARRIERS) },
                onBack = { navController.back() }
            )
        }

        composable(
            OnboardingRoute.BARRIERS,
            enterTransition = { slideInForward() },
            exitTransition = { slideOutForward() },
            popEnterTransition = { slideInBackward() },
            popExitTransition = { slideOutBackward() }
        ) { backEntry ->
            val vm = rememberOnboardingVm(navController, backEntry)
            val state by vm.state.collectAsState()
            // Writes through the same ViewModel instance as the earlier steps, so earlier answers
            // stay in state while this one is added.
            BarriersScreen(
                state = state,
                vm = vm,
                onNext = { navController.navigateTo(OnboardingRoute.REASONS) },
                onBack = { navController.back() }
            )
        }

        composable(
            OnboardingRoute.REASONS,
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
                onNext = { navController.navigateTo(OnboardingRoute.INSIGHT) },
                onBack = { navController.back() }
            )
        }

        composable(
            OnboardingRoute.INSIGHT,
            enterTransition = { slideInForward() },
            exitTransition = { slideOutForward() },
            popEnterTransition = { slideInBackward() },
            popExitTransition = { slideOutBackward() }
        ) { backEntry ->
            val vm = rememberOnboardingVm(navController, backEntry)
            val state by vm.state.collectAsState()
            // Read-only use of the shared state, like GOAL_EVAL: the screen gets state and
            // navigation callbacks but no vm.
            InsightScreen(
                state = state,
                onNext = { navController.navigateTo(OnboardingRoute.RESULTS) },
                onBack = { navController.back() }
            )
        }

        composable(
            OnboardingRoute.RESULTS,
            enterTransition = { slideInForward() },
            exitTransition = { slideOutForward() },
            popEnterTransition = { slideInBackward() },
            popExitTransition = { slideOutBackward() }
        ) {
            // Static step with no state or ViewModel.
            ResultsScreen(
                onNext = { navController.navigateTo(OnboardingRoute.TRY_NOW) },
                onBack = { navController.back() }
            )
        }

        composable(
            OnboardingRoute.TRY_NOW,
            enterTransition = { slideInForward() },
            exitTransition = { slideOutForward() },
            popEnterTransition = { slideInBackward() },
            popExitTransition = { slideOutBackward() }
        ) {
            // currentStep is a fixed literal, not derived from this destination's position in the
            // chain. Inserting or removing steps earlier in the flow leaves it unchanged.
            TryNowScreen(
                currentStep = 16,
                onContinue = { navController.navigateTo(OnboardingRoute.CALCULATING) },
                onBack = { navController.back() }
            )
        }

        // Null pop transitions defer to the enclosing graph's or NavHost's defaults. In the normal
        // flow this entry is removed before anything is pushed on top of it, so those transitions
        // rarely apply.
        composable(
            OnboardingRoute.CALCULATING,
            enterTransition = { slideInForward() },
            exitTransition = { slideOutForward() },
            popEnterTransition = { null },
            popExitTransition = { null }
        ) {
            // CalculatingScreen decides when onComplete fires. The navigation below runs only
            // then, and back is the only other way out of this destination.
            CalculatingScreen(
                onComplete = {
                    navController.navigate(OnboardingRoute.PLAN_READY) {
                        // Removes CALCULATING together with the push. For example, the stack …,
                        // TRY_NOW, CALCULATING becomes …, TRY_NOW, PLAN_READY, so back from
                        // PLAN_READY returns to TRY_NOW instead of replaying the calculation.
                        popUpTo(OnboardingRoute.CALCULATING) { inclusive = true }
                    }
                }
            )
        }

        composable(
            OnboardingRoute.PLAN_READY,
            enterTransition = { slideInForward() },
            exitTransition = { slideOutForward() },
            popEnterTransition = { slideInBackward() },
            popExitTransition = { slideOutBackward() }
        ) { backEntry ->
            val vm = rememberOnboardingVm(navController, backEntry)
            val state by vm.state.collectAsState()
            // Shows the plan from the shared state without vm. Because CALCULATING was removed,
            // its back callback pops straight to TRY_NOW.
            PlanReadyScreen(
                state = state,
                onNext = { navController.navigateTo(OnboardingRoute.TIPS) },
                onBack = { navController.back() }
            )
        }

        composable(
            OnboardingRoute.TIPS,
            enterTransition = { slideInForward() },
            exitTransition = { slideOutForward() },
            popEnterTransition = { slideInBackward() },
            popExitTransition = { slideOutBackward() }
        ) {
            // Static step leading to REGISTRATION.
            TipsScreen(
                onNext = { navController.navigateTo(OnboardingRoute.REGISTRATION) },
                onBack = { navController.back() }
            )
        }

        composable(
            OnboardingRoute.REGISTRATION,
            enterTransition = { slideInForward() },
            exitTransition = { slideOutForward() },
            popEnterTransition = { slideInBackward() },
            popExitTransition = { slideOutBackward() }
        ) { backEntry ->
            val vm = rememberOnboardingVm(navController, backEntry)
            // Receives vm but no collected state, so any answers it needs are read inside the
            // screen through the shared ViewModel. onComplete is passed through unchanged.
            RegistrationScreen(
                vm = vm,
                onComplete = onOnboardingComplete,
                onBack = { navController.back() }
            )
        }

        composable(
            OnboardingRoute.LOGIN,
            enterTransition = { slideInForward() },
            exitTransition = { slideOutForward() },
            popEnterTransition = { slideInBackward() },
            popExitTransition = { slideOutBackward() }
        ) { backEntry ->
            val vm = rememberOnboardingVm(navController, backEntry)
            // LOGIN reuses RegistrationScreen with initialLoginMode set to true. When reached from
            // SPLASH, no answer screen has run in this pass, so the shared ViewModel holds only
            // whatever state it already had.
            RegistrationScreen(
                vm = vm,
                onComplete = onOnboardingComplete,
                onBack = { navController.back() },
                initialLoginMode = true
            )
        }
    }
}
