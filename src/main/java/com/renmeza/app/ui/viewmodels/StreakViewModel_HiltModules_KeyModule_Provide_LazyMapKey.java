package com.renmeza.app.ui.viewmodels;

public final class StreakViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static StreakViewModel keepFieldType;

  public static String lazyClassKeyName = "com.renmeza.app.ui.viewmodels.StreakViewModel";
}
