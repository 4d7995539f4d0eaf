package com.renmeza.app.util;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

/**
 * Builds Telemetry from a Context provider. Each get() call makes a new instance.
 */
public final class Telemetry_Factory implements Factory<Telemetry> {
  private final Provider<Context> contextProvider;

  public Telemetry_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Telemetry get() {
    return newInstance(contextProvider.get());
  }

  public static Telemetry_Factory create(javax.inject.Provider<Context> contextProvider) {
    // Wraps the javax.inject provider so both overloads share one constructor.
    return new Telemetry_Factory(Providers.asDaggerProvider(contextProvider));
  }

  public static Telemetry_Factory create(Provider<Context> contextProvider) {
    return new Telemetry_Factory(contextProvider);
  }

  public static Telemetry newInstance(Context context) {
    return new Telemetry(context);
  }
}
