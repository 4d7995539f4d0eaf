package com.renmeza.app.ui.onboarding;

import androidx.navigation.NavHostController;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

// Function reference to the local back() helper of onboardingGraph.
final class OnboardingBackRef55 extends FunctionReferenceImpl implements Function0<Unit> {
    final NavHostController navController;

    OnboardingBackRef55(NavHostController navController) {
        // Arity 0 matches Function0. The name and signature must stay in step with the helper that
        // goBack calls.
        super(0, Intrinsics.Kotlin.class, "back", "onboardingGraph$lambda$94$back(Landroidx/navigation/NavHostController;)V", 0);
        this.navController = navController;
    }

    @Override
    public Unit invoke() {
        goBack();
        // Function0<Unit> must return a value, and Unit.INSTANCE is that value.
        return Unit.INSTANCE;
    }

    public final void goBack() {
        OnboardingNavGraphKt.onboardingGraph$lambda$94$back(navController);
    }
}
