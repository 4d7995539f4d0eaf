package com.renmeza.app.ui.screens

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences

import com.renmeza.app.util.ReviewPromptPolicy

/** Отмечает завершение для политики запроса отзыва. */
internal class ReviewPromptCompletionSecond(
    private val reviewDataStore: DataStore<Preferences>,
) {
    /**
     * Same as the first variant: records completion in the review store via ReviewPromptPolicy.
     */
    suspend operator fun invoke() {
        ReviewPromptPolicy.markCompleted(reviewDataStore)
    }
}
