package com.renmeza.app.ui.viewmodels;

public final class DiaryViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static DiaryViewModel keepFieldType;

  /**
   * Must equal the view model's fully qualified name, because map lookups match on this string.
   */
  public static String lazyClassKeyName = "com.renmeza.app.ui.viewmodels.DiaryViewModel";
}
