package com.renmeza.app.ui.viewmodels;

import dagger.internal.Factory;

/**
 * Holds no state, so a single shared instance is enough for every caller.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class StreakViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  // Always returns the InstanceHolder instance, which is built when the holder class first loads.
  public static StreakViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  // Always true, as returned by KeyModule.provide().
  public static boolean provide() {
    return StreakViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final StreakViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new StreakViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
