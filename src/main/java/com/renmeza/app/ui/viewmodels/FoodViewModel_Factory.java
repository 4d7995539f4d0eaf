package com.renmeza.app.ui.viewmodels;

import com.renmeza.app.data.repository.DiaryRepository;
import com.renmeza.app.data.repository.FoodRepository;
import com.renmeza.app.data.repository.RecipeRepository;
import com.renmeza.app.util.Telemetry;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

/**
 * Creates a FoodViewModel from four providers. Each get() call asks every provider again, so every
 * call yields a new view model.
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
public final class FoodViewModel_Factory implements Factory<FoodViewModel> {
  private final Provider<FoodRepository> foodRepositoryProvider;

  private final Provider<DiaryRepository> diaryRepositoryProvider;

  private final Provider<RecipeRepository> recipeRepositoryProvider;

  private final Provider<Telemetry> telemetryProvider;

  public FoodViewModel_Factory(Provider<FoodRepository> foodRepositoryProvider,
      Provider<DiaryRepository> diaryRepositoryProvider,
      Provider<RecipeRepository> recipeRepositoryProvider,
      Provider<Telemetry> telemetryProvider) {
    this.foodRepositoryProvider = foodRepositoryProvider;
    this.diaryRepositoryProvider = diaryRepositoryProvider;
    this.recipeRepositoryProvider = recipeRepositoryProvider;
    this.telemetryProvider = telemetryProvider;
  }

  @Override
  public FoodViewModel get() {
    // Instances are fetched in the order food, diary, recipe, telemetry, matching the newInstance
    // parameters. A mismatch would not compile, since the types differ.
    return newInstance(foodRepositoryProvider.get(), diaryRepositoryProvider.get(), recipeRepositoryProvider.get(), telemetryProvider.get());
  }

  // Overload for javax.inject providers. Each one is wrapped by Providers.asDaggerProvider, so the
  // fields only ever hold dagger.internal.Provider.
  public static FoodViewModel_Factory create(
      javax.inject.Provider<FoodRepository> foodRepositoryProvider,
      javax.inject.Provider<DiaryRepository> diaryRepositoryProvider,
      javax.inject.Provider<RecipeRepository> recipeRepositoryProvider,
      javax.inject.Provider<Telemetry> telemetryProvider) {
    return new FoodViewModel_Factory(Providers.asDaggerProvider(foodRepositoryProvider), Providers.asDaggerProvider(diaryRepositoryProvider), Providers.asDaggerProvider(recipeRepositoryProvider), Providers.asDaggerProvider(telemetryProvider));
  }

  public static FoodViewModel_Factory create(Provider<FoodRepository> foodRepositoryProvider,
      Provider<DiaryRepository> diaryRepositoryProvider,
      Provider<RecipeRepository> recipeRepositoryProvider,
      Provider<Telemetry> telemetryProvider) {
    return new FoodViewModel_Factory(foodRepositoryProvider, diaryRepositoryProvider, recipeRepositoryProvider, telemetryProvider);
  }

  // Builds the view model straight from ready instances. get() also goes through here.
  public static FoodViewModel newInstance(FoodRepository foodRepository,
      DiaryRepository diaryRepository, RecipeRepository recipeRepository, Telemetry telemetry) {
    return new FoodViewModel(foodRepository, diaryRepository, recipeRepository, telemetry);
  }
}
