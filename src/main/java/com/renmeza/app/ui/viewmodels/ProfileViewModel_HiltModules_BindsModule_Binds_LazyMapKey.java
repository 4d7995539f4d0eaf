package com.renmeza.app.ui.viewmodels;

public final class ProfileViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static ProfileViewModel keepFieldType;

  public static String lazyClassKeyName = "com.renmeza.app.ui.viewmodels.ProfileViewModel";
}
