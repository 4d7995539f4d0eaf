package com.renmeza.app.ui.viewmodels;

import com.renmeza.app.data.repository.StreakRepository;
import com.renmeza.app.util.Telemetry;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

/**
 * Creates a StreakViewModel from two providers. A new view model is made on every get() call.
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
public final class StreakViewModel_Factory implements Factory<StreakViewModel> {
  private final Provider<StreakRepository> repositoryProvider;

  private final Provider<Telemetry> telemetryProvider;

  public StreakViewModel_Factory(Provider<StreakRepository> repositoryProvider,
      Provider<Telemetry> telemetryProvider) {
    this.repositoryProvider = repositoryProvider;
    this.telemetryProvider = telemetryProvider;
  }

  @Override
  public StreakViewModel get() {
    // Instances are fetched in the order repository, then telemetry, matching the newInstance
    // parameters.
    return newInstance(repositoryProvider.get(), telemetryProvider.get());
  }

  // Overload for javax.inject providers. Both are wrapped by Providers.asDaggerProvider before
  // they are stored.
  public static StreakViewModel_Factory create(
      javax.inject.Provider<StreakRepository> repositoryProvider,
      javax.inject.Provider<Telemetry> telemetryProvider) {
    return new StreakViewModel_Factory(Providers.asDaggerProvider(repositoryProvider), Providers.asDaggerProvider(telemetryProvider));
  }

  public static StreakViewModel_Factory create(Provider<StreakRepository> repositoryProvider,
      Provider<Telemetry> telemetryProvider) {
    return new StreakViewModel_Factory(repositoryProvider, telemetryProvider);
  }

  // Builds the view model straight from given instances, with no provider involved.
  public static StreakViewModel newInstance(StreakRepository repository, Telemetry telemetry) {
    return new StreakViewModel(repository, telemetry);
  }
}
