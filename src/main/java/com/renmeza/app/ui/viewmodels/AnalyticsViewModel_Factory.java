package com.renmeza.app.ui.viewmodels;

import com.renmeza.app.data.repository.AnalyticsRepository;
import com.renmeza.app.data.repository.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

/**
 * Builds an AnalyticsViewModel. Every get() call fetches both dependencies again and returns a new
 * view model.
 */
public final class AnalyticsViewModel_Factory implements Factory<AnalyticsViewModel> {
  private final Provider<AnalyticsRepository> repositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public AnalyticsViewModel_Factory(Provider<AnalyticsRepository> repositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.repositoryProvider = repositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public AnalyticsViewModel get() {
    // The analytics repository comes first and the user repository second, matching the
    // constructor.
    return newInstance(repositoryProvider.get(), userRepositoryProvider.get());
  }

  public static AnalyticsViewModel_Factory create(
      javax.inject.Provider<AnalyticsRepository> repositoryProvider,
      javax.inject.Provider<UserRepository> userRepositoryProvider) {
    // Wraps javax.inject providers so both overloads store the same provider type.
    return new AnalyticsViewModel_Factory(Providers.asDaggerProvider(repositoryProvider), Providers.asDaggerProvider(userRepositoryProvider));
  }

  public static AnalyticsViewModel_Factory create(
      Provider<AnalyticsRepository> repositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new AnalyticsViewModel_Factory(repositoryProvider, userRepositoryProvider);
  }

  public static AnalyticsViewModel newInstance(AnalyticsRepository repository,
      UserRepository userRepository) {
    return new AnalyticsViewModel(repository, userRepository);
  }
}
