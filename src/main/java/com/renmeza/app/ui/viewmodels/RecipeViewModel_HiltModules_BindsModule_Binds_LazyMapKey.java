package com.renmeza.app.ui.viewmodels;

public final class RecipeViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static RecipeViewModel keepFieldType;

  public static String lazyClassKeyName = "com.renmeza.app.ui.viewmodels.RecipeViewModel";
}
