/*
 * Outcomes of a review prompt: shown, already reviewed, or failed with a reason.
 */
package com.renmeza.app.util

sealed interface RuStoreReviewResult {
    data object Shown : RuStoreReviewResult
    data object AlreadyReviewed : RuStoreReviewResult
    data class Failed(val reason: String) : RuStoreReviewResult
}
