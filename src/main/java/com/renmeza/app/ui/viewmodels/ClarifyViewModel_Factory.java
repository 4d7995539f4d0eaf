package com.renmeza.app.ui.viewmodels;

import com.renmeza.app.data.repository.FoodRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

/**
 * Builds a ClarifyViewModel from the food repository. Each get() returns a new view model.
 */
public final class ClarifyViewModel_Factory implements Factory<ClarifyViewModel> {
  private final Provider<FoodRepository> foodRepositoryProvider;

  public ClarifyViewModel_Factory(Provider<FoodRepository> foodRepositoryProvider) {
    this.foodRepositoryProvider = foodRepositoryProvider;
  }

  @Override
  public ClarifyViewModel get() {
    return newInstance(foodRepositoryProvider.get());
  }

  public static ClarifyViewModel_Factory create(
      javax.inject.Provider<FoodRepository> foodRepositoryProvider) {
    // Wraps a javax.inject provider so both create overloads store the same provider type.
    return new ClarifyViewModel_Factory(Providers.asDaggerProvider(foodRepositoryProvider));
  }

  public static ClarifyViewModel_Factory create(
      Provider<FoodRepository> foodRepositoryProvider) {
    return new ClarifyViewModel_Factory(foodRepositoryProvider);
  }

  public static ClarifyViewModel newInstance(FoodRepository foodRepository) {
    return new ClarifyViewModel(foodRepository);
  }
}
