package com.renmeza.app.ui.onboarding;

import com.renmeza.app.data.repository.AuthRepository;
import com.renmeza.app.data.repository.OnboardingRepository;
import com.renmeza.app.util.Telemetry;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

/**
 * Builds an OnboardingViewModel from three providers. Each get() asks every provider again, so
 * each binding's scope decides whether instances are shared.
 */
public final class OnboardingViewModel_Factory implements Factory<OnboardingViewModel> {
  private final Provider<OnboardingRepository> repositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<Telemetry> telemetryProvider;

  public OnboardingViewModel_Factory(Provider<OnboardingRepository> repositoryProvider,
      Provider<AuthRepository> authRepositoryProvider, Provider<Telemetry> telemetryProvider) {
    this.repositoryProvider = repositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.telemetryProvider = telemetryProvider;
  }

  @Override
  public OnboardingViewModel get() {
    // Arguments follow the constructor order: repository, then auth repository, then telemetry.
    return newInstance(repositoryProvider.get(), authRepositoryProvider.get(), telemetryProvider.get());
  }

  public static OnboardingViewModel_Factory create(
      javax.inject.Provider<OnboardingRepository> repositoryProvider,
      javax.inject.Provider<AuthRepository> authRepositoryProvider,
      javax.inject.Provider<Telemetry> telemetryProvider) {
    // Overload for javax.inject providers. Each one is wrapped as a Dagger provider so a single
    // field type serves both entry points.
    return new OnboardingViewModel_Factory(Providers.asDaggerProvider(repositoryProvider), Providers.asDaggerProvider(authRepositoryProvider), Providers.asDaggerProvider(telemetryProvider));
  }

  public static OnboardingViewModel_Factory create(
      Provider<OnboardingRepository> repositoryProvider,
      Provider<AuthRepository> authRepositoryProvider, Provider<Telemetry> telemetryProvider) {
    return new OnboardingViewModel_Factory(repositoryProvider, authRepositoryProvider, telemetryProvider);
  }

  public static OnboardingViewModel newInstance(OnboardingRepository repository,
      AuthRepository authRepository, Telemetry telemetry) {
    return new OnboardingViewModel(repository, authRepository, telemetry);
  }
}
