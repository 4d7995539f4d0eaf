package com.renmeza.app.ui.viewmodels;

import com.renmeza.app.data.repository.DiaryRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

/**
 * Builds a DiaryWriteViewModel from the diary repository. Each get() returns a new view model.
 */
public final class DiaryWriteViewModel_Factory implements Factory<DiaryWriteViewModel> {
  private final Provider<DiaryRepository> diaryRepositoryProvider;

  public DiaryWriteViewModel_Factory(Provider<DiaryRepository> diaryRepositoryProvider) {
    this.diaryRepositoryProvider = diaryRepositoryProvider;
  }

  @Override
  public DiaryWriteViewModel get() {
    return newInstance(diaryRepositoryProvider.get());
  }

  public static DiaryWriteViewModel_Factory create(
      javax.inject.Provider<DiaryRepository> diaryRepositoryProvider) {
    // Wraps a javax.inject provider so both create overloads store the same provider type.
    return new DiaryWriteViewModel_Factory(Providers.asDaggerProvider(diaryRepositoryProvider));
  }

  public static DiaryWriteViewModel_Factory create(
      Provider<DiaryRepository> diaryRepositoryProvider) {
    return new DiaryWriteViewModel_Factory(diaryRepositoryProvider);
  }

  public static DiaryWriteViewModel newInstance(DiaryRepository diaryRepository) {
    return new DiaryWriteViewModel(diaryRepository);
  }
}
