/*
 * Lets code without constructor injection fetch the review launcher from Hilt's singleton
 * component.
 */
package com.renmeza.app.ui.navigation

import com.renmeza.app.util.RuStoreReviewLauncher

@dagger.hilt.EntryPoint
@dagger.hilt.InstallIn(dagger.hilt.components.SingletonComponent::class)
interface RuStoreReviewEntryPoint {
    fun reviewLauncher(): RuStoreReviewLauncher
}
