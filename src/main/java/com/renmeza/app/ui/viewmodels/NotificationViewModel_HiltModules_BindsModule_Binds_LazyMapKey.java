package com.renmeza.app.ui.viewmodels;

public final class NotificationViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static NotificationViewModel keepFieldType;

  public static String lazyClassKeyName = "com.renmeza.app.ui.viewmodels.NotificationViewModel";
}
