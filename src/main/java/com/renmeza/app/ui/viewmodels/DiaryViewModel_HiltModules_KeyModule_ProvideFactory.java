package com.renmeza.app.ui.viewmodels;

import dagger.internal.Factory;

/**
 * Stateless factory for the key flag. create() always hands out the one shared instance.
 */
public final class DiaryViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static DiaryViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return DiaryViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder idiom: the instance is built on first access, and JVM class initialization makes that
   * thread-safe.
   */
  private static final class InstanceHolder {
    static final DiaryViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DiaryViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
