package com.renmeza.app.ui.onboarding;

public final class OnboardingViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static OnboardingViewModel keepFieldType;

  /**
   * Must equal the view model's fully qualified name, because map lookups match on this string.
   */
  public static String lazyClassKeyName = "com.renmeza.app.ui.onboarding.OnboardingViewModel";
}
