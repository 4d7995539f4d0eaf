package com.renmeza.app.ui.viewmodels;

public final class FoodViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static FoodViewModel keepFieldType;

  public static String lazyClassKeyName = "com.renmeza.app.ui.viewmodels.FoodViewModel";
}
