package com.renmeza.app.ui.viewmodels;

import dagger.internal.Factory;

/**
 * Stateless factory for the key flag. create() always hands out the one shared instance.
 */
public final class DiaryWriteViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static DiaryWriteViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return DiaryWriteViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder idiom: the instance is built on first access, and JVM class initialization makes that
   * thread-safe.
   */
  private static final class InstanceHolder {
    static final DiaryWriteViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DiaryWriteViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
