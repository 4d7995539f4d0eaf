package com.renmeza.app.data.network

import android.content.Context
import com.renmeza.app.R
import com.squareup.moshi.Moshi
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * One OkHttp client (with the bearer token), one Moshi and one Retrofit on the server's base URL
 * (the string resource api_base_url, which ends with a slash), and every service made from it.
 */
@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    @Provides
    @Singleton
    fun provideOkHttpClient(authInterceptor: AuthInterceptor): OkHttpClient =
        OkHttpClient.Builder()
            .addInterceptor(authInterceptor)
            .build()

    @Provides
    @Singleton
    fun provideMoshi(): Moshi = Moshi.Builder().build()

    @Provides
    @Singleton
    fun provideRetrofit(@ApplicationContext context: Context, okHttpClient: OkHttpClient, moshi: Moshi): Retrofit =
        Retrofit.Builder()
            .baseUrl(context.getString(R.string.api_base_url))
            .client(okHttpClient)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()

    @Provides @Singleton
    fun provideAuthApiService(retrofit: Retrofit): AuthApiService = retrofit.create(AuthApiService::class.java)

    @Provides @Singleton
    fun provideDiaryApiService(retrofit: Retrofit): DiaryApiService = retrofit.create(DiaryApiService::class.java)

    @Provides @Singleton
    fun provideFoodApiService(retrofit: Retrofit): FoodApiService = retrofit.create(FoodApiService::class.java)

    @Provides @Singleton
    fun provideRecipeApiService(retrofit: Retrofit): RecipeApiService = retrofit.create(RecipeApiService::class.java)

    @Provides @Singleton
    fun provideAnalyticsApiService(retrofit: Retrofit): AnalyticsApiService = retrofit.create(AnalyticsApiService::class.java)

    @Provides @Singleton
    fun provideNotificationApiService(retrofit: Retrofit): NotificationApiService = retrofit.create(NotificationApiService::class.java)

    @Provides @Singleton
    fun provideStreakApiService(retrofit: Retrofit): StreakApiService = retrofit.create(StreakApiService::class.java)

    @Provides @Singleton
    fun provideSubscriptionApiService(retrofit: Retrofit): SubscriptionApiService = retrofit.create(SubscriptionApiService::class.java)

    @Provides @Singleton
    fun provideTextFoodApiService(retrofit: Retrofit): TextFoodApiService = retrofit.create(TextFoodApiService::class.java)

    @Provides @Singleton
    fun provideAdsApiService(retrofit: Retrofit): AdsApiService = retrofit.create(AdsApiService::class.java)

    @Provides @Singleton
    fun provideAttributionApiService(retrofit: Retrofit): AttributionApiService = retrofit.create(AttributionApiService::class.java)

    @Provides @Singleton
    fun provideKaliApiService(retrofit: Retrofit): KaliApiService = retrofit.create(KaliApiService::class.java)

    @Provides @Singleton
    fun provideSettingsApiService(retrofit: Retrofit): SettingsApiService = retrofit.create(SettingsApiService::class.java)

    @Provides @Singleton
    fun provideUserApiService(retrofit: Retrofit): UserApiService = retrofit.create(UserApiService::class.java)
}
