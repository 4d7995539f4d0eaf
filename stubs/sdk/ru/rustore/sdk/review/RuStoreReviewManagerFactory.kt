// Stand-in for the RuStore review SDK (ru.rustore.sdk.review), which no registry serves here.
// Written from its caller (util/RuStoreReviewLauncher).
package ru.rustore.sdk.review

import android.content.Context

object RuStoreReviewManagerFactory {
    /**
     * The context is ignored in this stub, unlike the real factory, which builds its manager on
     * it.
     */
    fun create(context: Context): RuStoreReviewManager = RuStoreReviewManager()
}
