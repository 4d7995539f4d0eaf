package com.renmeza.app.ui.viewmodels;

public final class TextFoodViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Must equal TextFoodViewModel's fully-qualified name; update it if the class moves.
   */
  public static String lazyClassKeyName = "com.renmeza.app.ui.viewmodels.TextFoodViewModel";

  static TextFoodViewModel keepFieldType;
}
