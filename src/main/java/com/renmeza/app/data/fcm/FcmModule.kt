package com.renmeza.app.data.fcm

import android.content.Context
import com.renmeza.app.data.network.NotificationApiService
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object FcmModule {

    /**
     * The process-wide instance, handed the network service here; a token fetched earlier is sent
     * now.
     */
    @Provides
    @Singleton
    fun provideFcmTokenManager(
        @ApplicationContext context: Context,
        notificationApiService: NotificationApiService,
    ): FcmTokenManager = FcmTokenManager.getInstance(context).apply { setApiService(notificationApiService) }
}
