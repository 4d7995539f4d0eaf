/*
 * Exposes the YandexRewardedAdManager from Hilt's singleton component to classes that Hilt cannot
 * inject directly.
 */
package com.renmeza.app.ui.navigation

import com.renmeza.app.util.YandexRewardedAdManager
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@EntryPoint
@InstallIn(SingletonComponent::class)
interface AdManagerEntryPoint {
    fun adManager(): YandexRewardedAdManager
}
