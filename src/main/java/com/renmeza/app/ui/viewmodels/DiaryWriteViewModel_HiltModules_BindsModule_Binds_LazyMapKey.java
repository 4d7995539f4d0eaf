package com.renmeza.app.ui.viewmodels;

public final class DiaryWriteViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static DiaryWriteViewModel keepFieldType;

  /**
   * Must equal the view model's fully qualified name, because map lookups match on this string.
   */
  public static String lazyClassKeyName = "com.renmeza.app.ui.viewmodels.DiaryWriteViewModel";
}
