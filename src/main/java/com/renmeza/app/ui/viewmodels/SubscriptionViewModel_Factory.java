package com.renmeza.app.ui.viewmodels;

import com.renmeza.app.data.repository.SubscriptionRepository;
import com.renmeza.app.util.Telemetry;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

/**
 * Builds SubscriptionViewModel from its two providers. Each get() call constructs a new instance;
 * nothing is cached here.
 */
public final class SubscriptionViewModel_Factory implements Factory<SubscriptionViewModel> {
  private final Provider<SubscriptionRepository> repositoryProvider;

  private final Provider<Telemetry> telemetryProvider;

  public SubscriptionViewModel_Factory(Provider<SubscriptionRepository> repositoryProvider,
      Provider<Telemetry> telemetryProvider) {
    this.repositoryProvider = repositoryProvider;
    this.telemetryProvider = telemetryProvider;
  }

  @Override
  public SubscriptionViewModel get() {
    // Arguments follow the constructor's order, repository first and then telemetry.
    return newInstance(repositoryProvider.get(), telemetryProvider.get());
  }

  public static SubscriptionViewModel_Factory create(
      javax.inject.Provider<SubscriptionRepository> repositoryProvider,
      javax.inject.Provider<Telemetry> telemetryProvider) {
    // Wraps each javax.inject provider so both create overloads end in the same constructor.
    return new SubscriptionViewModel_Factory(Providers.asDaggerProvider(repositoryProvider), Providers.asDaggerProvider(telemetryProvider));
  }

  public static SubscriptionViewModel_Factory create(
      Provider<SubscriptionRepository> repositoryProvider, Provider<Telemetry> telemetryProvider) {
    return new SubscriptionViewModel_Factory(repositoryProvider, telemetryProvider);
  }

  public static SubscriptionViewModel newInstance(SubscriptionRepository repository,
      Telemetry telemetry) {
    return new SubscriptionViewModel(repository, telemetry);
  }
}
