package com.renmeza.app.ui.viewmodels;

public final class ClarifyViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static ClarifyViewModel keepFieldType;

  /**
   * Must equal the view model's fully qualified name, because map lookups match on this string.
   */
  public static String lazyClassKeyName = "com.renmeza.app.ui.viewmodels.ClarifyViewModel";
}
