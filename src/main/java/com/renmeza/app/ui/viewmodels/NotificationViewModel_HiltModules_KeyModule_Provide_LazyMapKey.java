package com.renmeza.app.ui.viewmodels;

public final class NotificationViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static NotificationViewModel keepFieldType;

  public static String lazyClassKeyName = "com.renmeza.app.ui.viewmodels.NotificationViewModel";
}
