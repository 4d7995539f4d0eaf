package com.renmeza.app.ui.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ClarifyViewModel_HiltModules {
  private ClarifyViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Adds the view model to the ViewModel map. It is keyed by class name, so the class need not
     * load until it is requested.
     */
    @Binds
    @IntoMap
    @LazyClassKey(ClarifyViewModel.class)
    public abstract ViewModel binds(ClarifyViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Marks the class as present in the key map. The value is always true.
     */
    @Provides
    @IntoMap
    @LazyClassKey(ClarifyViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
