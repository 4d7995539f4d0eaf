package com.renmeza.app.ui.viewmodels;

public final class SubscriptionViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Must equal SubscriptionViewModel's fully-qualified name; update it if the class moves.
   */
  public static String lazyClassKeyName = "com.renmeza.app.ui.viewmodels.SubscriptionViewModel";

  static SubscriptionViewModel keepFieldType;
}
