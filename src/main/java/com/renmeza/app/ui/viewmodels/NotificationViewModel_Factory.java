package com.renmeza.app.ui.viewmodels;

import android.content.Context;

import com.renmeza.app.data.local.SettingsDataStore;
import com.renmeza.app.data.repository.NotificationRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

/**
 * Creates a NotificationViewModel from three providers. A new view model is made on every get()
 * call.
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
public final class NotificationViewModel_Factory implements Factory<NotificationViewModel> {
  private final Provider<NotificationRepository> repositoryProvider;

  private final Provider<SettingsDataStore> settingsDataStoreProvider;

  private final Provider<Context> appContextProvider;

  public NotificationViewModel_Factory(Provider<NotificationRepository> repositoryProvider,
      Provider<SettingsDataStore> settingsDataStoreProvider,
      Provider<Context> appContextProvider) {
    this.repositoryProvider = repositoryProvider;
    this.settingsDataStoreProvider = settingsDataStoreProvider;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public NotificationViewModel get() {
    // Instances are fetched in the order repository, settings store, app context, matching the
    // newInstance parameters. Context is the only framework type in the set.
    return newInstance(repositoryProvider.get(), settingsDataStoreProvider.get(), appContextProvider.get());
  }

  // Overload for javax.inject providers. Each one is wrapped by Providers.asDaggerProvider before
  // it is stored.
  public static NotificationViewModel_Factory create(
      javax.inject.Provider<NotificationRepository> repositoryProvider,
      javax.inject.Provider<SettingsDataStore> settingsDataStoreProvider,
      javax.inject.Provider<Context> appContextProvider) {
    return new NotificationViewModel_Factory(Providers.asDaggerProvider(repositoryProvider), Providers.asDaggerProvider(settingsDataStoreProvider), Providers.asDaggerProvider(appContextProvider));
  }

  public static NotificationViewModel_Factory create(
      Provider<NotificationRepository> repositoryProvider,
      Provider<SettingsDataStore> settingsDataStoreProvider,
      Provider<Context> appContextProvider) {
    return new NotificationViewModel_Factory(repositoryProvider, settingsDataStoreProvider, appContextProvider);
  }

  // Builds the view model straight from given instances, with no provider involved.
  public static NotificationViewModel newInstance(NotificationRepository repository,
      SettingsDataStore settingsDataStore, Context appContext) {
    return new NotificationViewModel(repository, settingsDataStore, appContext);
  }
}
