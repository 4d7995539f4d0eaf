package com.renmeza.app.ui.navigation

import com.renmeza.app.util.RuStoreReviewLauncher

/**
 * Single accessor; every implementation must supply a launcher.
 */
interface RuStoreReviewEntryPoint {
    fun reviewLauncher(): RuStoreReviewLauncher
}
