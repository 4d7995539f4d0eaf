package com.renmeza.app.ui.viewmodels;

import com.renmeza.app.data.auth.TokenManager;
import com.renmeza.app.data.repository.AnalyticsRepository;
import com.renmeza.app.data.repository.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

/**
 * Creates a ProfileViewModel from three providers. A new view model is made on every get() call.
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
public final class ProfileViewModel_Factory implements Factory<ProfileViewModel> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<AnalyticsRepository> analyticsRepositoryProvider;

  private final Provider<TokenManager> tokenManagerProvider;

  public ProfileViewModel_Factory(Provider<UserRepository> userRepositoryProvider,
      Provider<AnalyticsRepository> analyticsRepositoryProvider,
      Provider<TokenManager> tokenManagerProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.analyticsRepositoryProvider = analyticsRepositoryProvider;
    this.tokenManagerProvider = tokenManagerProvider;
  }

  @Override
  public ProfileViewModel get() {
    // Instances are fetched in the order user repository, analytics repository, token manager,
    // matching the newInstance parameters.
    return newInstance(userRepositoryProvider.get(), analyticsRepositoryProvider.get(), tokenManagerProvider.get());
  }

  // Overload for javax.inject providers. Each one is wrapped by Providers.asDaggerProvider before
  // it is stored.
  public static ProfileViewModel_Factory create(
      javax.inject.Provider<UserRepository> userRepositoryProvider,
      javax.inject.Provider<AnalyticsRepository> analyticsRepositoryProvider,
      javax.inject.Provider<TokenManager> tokenManagerProvider) {
    return new ProfileViewModel_Factory(Providers.asDaggerProvider(userRepositoryProvider), Providers.asDaggerProvider(analyticsRepositoryProvider), Providers.asDaggerProvider(tokenManagerProvider));
  }

  public static ProfileViewModel_Factory create(Provider<UserRepository> userRepositoryProvider,
      Provider<AnalyticsRepository> analyticsRepositoryProvider,
      Provider<TokenManager> tokenManagerProvider) {
    return new ProfileViewModel_Factory(userRepositoryProvider, analyticsRepositoryProvider, tokenManagerProvider);
  }

  // Builds the view model straight from given instances. get() also goes through here.
  public static ProfileViewModel newInstance(UserRepository userRepository,
      AnalyticsRepository analyticsRepository, TokenManager tokenManager) {
    return new ProfileViewModel(userRepository, analyticsRepository, tokenManager);
  }
}
