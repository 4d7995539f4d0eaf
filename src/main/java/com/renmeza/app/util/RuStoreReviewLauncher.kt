/*
 * Runs the RuStore review flow in two steps, request then launch, and reports the outcome to the
 * caller's callback. A successful launch gives Shown. A failure at either step goes through
 * mapError and gives AlreadyReviewed or Failed.
 */
package com.renmeza.app.util

import android.content.Context
import android.util.Log
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import ru.rustore.sdk.review.RuStoreReviewManager
import ru.rustore.sdk.review.RuStoreReviewManagerFactory

/**
 * Тонкая обёртка над RuStoreReviewManager.
 *
 * Запрашивает и запускает review flow; результат передаётся в onResult.
 * Ошибки запроса или запуска сопоставляются с [RuStoreReviewResult].
 */
@Singleton
class RuStoreReviewLauncher @Inject constructor(
    @ApplicationContext context: Context
) {
    /**
     * Created once per singleton from the application context and reused for every tryLaunch call.
     */
    private val reviewManager: RuStoreReviewManager =
        RuStoreReviewManagerFactory.create(context)

    fun tryLaunch(onResult: (RuStoreReviewResult) -> Unit) {
        // The launch is nested in the request's success listener, so it runs only once a
        // reviewInfo has been obtained.
        reviewManager.requestReviewFlow()
            .addOnSuccessListener { reviewInfo ->
                reviewManager.launchReviewFlow(reviewInfo)
                    .addOnSuccessListener {
                        Log.d(TAG, "launchReviewFlow success")
                        onResult(RuStoreReviewResult.Shown)
                    }
                    .addOnFailureListener { throwable ->
                        Log.w(TAG, "launchReviewFlow failed: ${throwable.javaClass.simpleName}: ${throwable.message}")
                        onResult(mapError(throwable))
                    }
            }
            .addOnFailureListener { throwable ->
                Log.w(TAG, "requestReviewFlow failed: ${throwable.javaClass.simpleName}: ${throwable.message}")
                onResult(mapError(throwable))
            }
    }

    /**
     * Matches on the exception's simple class name, not its type. Any name containing
     * "ReviewExists", in any letter case, maps to AlreadyReviewed; every other error becomes
     * Failed with "name: message", and a null message becomes empty.
     */
    private fun mapError(throwable: Throwable): RuStoreReviewResult {
        val name = throwable.javaClass.simpleName
        return when {
            // Исключение вида *ReviewExists — пользователь уже оставил отзыв.
            name.contains("ReviewExists", ignoreCase = true) -> RuStoreReviewResult.AlreadyReviewed
            else -> RuStoreReviewResult.Failed("$name: ${throwable.message.orEmpty()}")
        }
    }

    private companion object {
        const val TAG = "RuStoreReview"
    }
}
