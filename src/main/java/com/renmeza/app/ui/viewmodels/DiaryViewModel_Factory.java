package com.renmeza.app.ui.viewmodels;

import androidx.work.WorkManager;

import com.renmeza.app.data.fcm.FcmTokenManager;
import com.renmeza.app.data.repository.DiaryRepository;
import com.renmeza.app.data.repository.UserRepository;
import com.renmeza.app.util.Telemetry;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

/**
 * Builds a DiaryViewModel from five providers. Every get() asks each provider again, so each
 * binding's scope decides whether a WorkManager or token manager instance is shared.
 */
public final class DiaryViewModel_Factory implements Factory<DiaryViewModel> {
  private final Provider<DiaryRepository> repositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<WorkManager> workManagerProvider;

  private final Provider<FcmTokenManager> fcmTokenManagerProvider;

  private final Provider<Telemetry> telemetryProvider;

  public DiaryViewModel_Factory(Provider<DiaryRepository> repositoryProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<WorkManager> workManagerProvider,
      Provider<FcmTokenManager> fcmTokenManagerProvider, Provider<Telemetry> telemetryProvider) {
    this.repositoryProvider = repositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.workManagerProvider = workManagerProvider;
    this.fcmTokenManagerProvider = fcmTokenManagerProvider;
    this.telemetryProvider = telemetryProvider;
  }

  @Override
  public DiaryViewModel get() {
    // Order must match the constructor: diary repository, user repository, work manager, FCM token
    // manager, telemetry. Swapping the two repositories would not compile, because their types
    // differ.
    return newInstance(repositoryProvider.get(), userRepositoryProvider.get(), workManagerProvider.get(), fcmTokenManagerProvider.get(), telemetryProvider.get());
  }

  public static DiaryViewModel_Factory create(
      javax.inject.Provider<DiaryRepository> repositoryProvider,
      javax.inject.Provider<UserRepository> userRepositoryProvider,
      javax.inject.Provider<WorkManager> workManagerProvider,
      javax.inject.Provider<FcmTokenManager> fcmTokenManagerProvider,
      javax.inject.Provider<Telemetry> telemetryProvider) {
    // Overload for javax.inject providers. All five are wrapped so one field type serves both
    // entry points.
    return new DiaryViewModel_Factory(Providers.asDaggerProvider(repositoryProvider), Providers.asDaggerProvider(userRepositoryProvider), Providers.asDaggerProvider(workManagerProvider), Providers.asDaggerProvider(fcmTokenManagerProvider), Providers.asDaggerProvider(telemetryProvider));
  }

  public static DiaryViewModel_Factory create(Provider<DiaryRepository> repositoryProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<WorkManager> workManagerProvider,
      Provider<FcmTokenManager> fcmTokenManagerProvider, Provider<Telemetry> telemetryProvider) {
    return new DiaryViewModel_Factory(repositoryProvider, userRepositoryProvider, workManagerProvider, fcmTokenManagerProvider, telemetryProvider);
  }

  /**
   * Direct construction path that takes already resolved dependencies, with no providers involved.
   */
  public static DiaryViewModel newInstance(DiaryRepository repository,
      UserRepository userRepository, WorkManager workManager, FcmTokenManager fcmTokenManager,
      Telemetry telemetry) {
    return new DiaryViewModel(repository, userRepository, workManager, fcmTokenManager, telemetry);
  }
}
