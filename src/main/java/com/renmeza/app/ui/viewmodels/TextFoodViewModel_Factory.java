package com.renmeza.app.ui.viewmodels;

import com.renmeza.app.data.repository.TextFoodRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

/**
 * Builds TextFoodViewModel from its repository provider. Each get() call constructs a new
 * instance.
 */
public final class TextFoodViewModel_Factory implements Factory<TextFoodViewModel> {
  private final Provider<TextFoodRepository> repositoryProvider;

  public TextFoodViewModel_Factory(Provider<TextFoodRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public TextFoodViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static TextFoodViewModel_Factory create(
      javax.inject.Provider<TextFoodRepository> repositoryProvider) {
    // Wraps the javax.inject provider so both create overloads share one constructor.
    return new TextFoodViewModel_Factory(Providers.asDaggerProvider(repositoryProvider));
  }

  public static TextFoodViewModel_Factory create(Provider<TextFoodRepository> repositoryProvider) {
    return new TextFoodViewModel_Factory(repositoryProvider);
  }

  public static TextFoodViewModel newInstance(TextFoodRepository repository) {
    return new TextFoodViewModel(repository);
  }
}
