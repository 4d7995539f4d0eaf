package com.renmeza.app.ui.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class TextFoodViewModel_HiltModules {
  private TextFoodViewModel_HiltModules() {
  }

  /**
   * Puts the view model into the ViewModel multibinding map under its class key.
   */
  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(TextFoodViewModel.class)
    public abstract ViewModel binds(TextFoodViewModel vm);
  }

  /**
   * Adds true under the same class key, which marks the view model as injectable.
   */
  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(TextFoodViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
