package com.renmeza.app.util;

import android.content.Context;

import com.renmeza.app.data.network.AdsApiService;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

/**
 * Builds YandexRewardedAdManager from context, telemetry and ads API providers. Each get() call
 * makes a new instance, with no caching here.
 */
public final class YandexRewardedAdManager_Factory implements Factory<YandexRewardedAdManager> {
  private final Provider<Context> contextProvider;

  private final Provider<Telemetry> telemetryProvider;

  private final Provider<AdsApiService> adsApiProvider;

  public YandexRewardedAdManager_Factory(Provider<Context> contextProvider,
      Provider<Telemetry> telemetryProvider, Provider<AdsApiService> adsApiProvider) {
    this.contextProvider = contextProvider;
    this.telemetryProvider = telemetryProvider;
    this.adsApiProvider = adsApiProvider;
  }

  @Override
  public YandexRewardedAdManager get() {
    // Arguments follow the constructor's order: context, then telemetry, then ads API.
    return newInstance(contextProvider.get(), telemetryProvider.get(), adsApiProvider.get());
  }

  public static YandexRewardedAdManager_Factory create(javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<Telemetry> telemetryProvider,
      javax.inject.Provider<AdsApiService> adsApiProvider) {
    // Wraps each javax.inject provider so both create overloads end in the same constructor.
    return new YandexRewardedAdManager_Factory(Providers.asDaggerProvider(contextProvider), Providers.asDaggerProvider(telemetryProvider), Providers.asDaggerProvider(adsApiProvider));
  }

  public static YandexRewardedAdManager_Factory create(Provider<Context> contextProvider,
      Provider<Telemetry> telemetryProvider, Provider<AdsApiService> adsApiProvider) {
    return new YandexRewardedAdManager_Factory(contextProvider, telemetryProvider, adsApiProvider);
  }

  public static YandexRewardedAdManager newInstance(Context context, Telemetry telemetry,
      AdsApiService adsApi) {
    return new YandexRewardedAdManager(context, telemetry, adsApi);
  }
}
