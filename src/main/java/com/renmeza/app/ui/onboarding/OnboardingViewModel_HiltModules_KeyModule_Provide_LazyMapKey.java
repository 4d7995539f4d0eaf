package com.renmeza.app.ui.onboarding;

public final class OnboardingViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static OnboardingViewModel keepFieldType;

  public static String lazyClassKeyName = "com.renmeza.app.ui.onboarding.OnboardingViewModel";
}
