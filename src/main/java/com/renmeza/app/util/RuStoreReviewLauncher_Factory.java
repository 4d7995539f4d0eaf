package com.renmeza.app.util;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

/**
 * Builds RuStoreReviewLauncher from a Context provider. Each get() call makes a new instance.
 */
public final class RuStoreReviewLauncher_Factory implements Factory<RuStoreReviewLauncher> {
  private final Provider<Context> contextProvider;

  public RuStoreReviewLauncher_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public RuStoreReviewLauncher get() {
    return newInstance(contextProvider.get());
  }

  public static RuStoreReviewLauncher_Factory create(
      javax.inject.Provider<Context> contextProvider) {
    // Wraps the javax.inject provider so both create overloads share one constructor.
    return new RuStoreReviewLauncher_Factory(Providers.asDaggerProvider(contextProvider));
  }

  public static RuStoreReviewLauncher_Factory create(Provider<Context> contextProvider) {
    return new RuStoreReviewLauncher_Factory(contextProvider);
  }

  public static RuStoreReviewLauncher newInstance(Context context) {
    return new RuStoreReviewLauncher(context);
  }
}
