package com.renmeza.app.ui.viewmodels;

import com.renmeza.app.data.local.SettingsDataStore;
import com.renmeza.app.data.repository.SettingsRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

/**
 * Creates a SettingsViewModel from two providers. A new view model is made on every get() call.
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
public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  private final Provider<SettingsRepository> repositoryProvider;

  private final Provider<SettingsDataStore> dataStoreProvider;

  public SettingsViewModel_Factory(Provider<SettingsRepository> repositoryProvider,
      Provider<SettingsDataStore> dataStoreProvider) {
    this.repositoryProvider = repositoryProvider;
    this.dataStoreProvider = dataStoreProvider;
  }

  @Override
  public SettingsViewModel get() {
    // Instances are fetched in the order repository, then data store, matching the newInstance
    // parameters.
    return newInstance(repositoryProvider.get(), dataStoreProvider.get());
  }

  // Overload for javax.inject providers. Both are wrapped by Providers.asDaggerProvider before
  // they are stored.
  public static SettingsViewModel_Factory create(
      javax.inject.Provider<SettingsRepository> repositoryProvider,
      javax.inject.Provider<SettingsDataStore> dataStoreProvider) {
    return new SettingsViewModel_Factory(Providers.asDaggerProvider(repositoryProvider), Providers.asDaggerProvider(dataStoreProvider));
  }

  public static SettingsViewModel_Factory create(Provider<SettingsRepository> repositoryProvider,
      Provider<SettingsDataStore> dataStoreProvider) {
    return new SettingsViewModel_Factory(repositoryProvider, dataStoreProvider);
  }

  // Builds the view model straight from given instances, with no provider involved.
  public static SettingsViewModel newInstance(SettingsRepository repository,
      SettingsDataStore dataStore) {
    return new SettingsViewModel(repository, dataStore);
  }
}
