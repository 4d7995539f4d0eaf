/*
 * Wraps ReviewPromptPolicy.markCompleted in an injectable suspend callable that is bound to one
 * preferences DataStore. Callers invoke it from a coroutine without needing the store.
 */
package com.renmeza.app.ui.screens

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences

import com.renmeza.app.util.ReviewPromptPolicy

/** Отмечает завершение для политики запроса отзыва. */
internal class ReviewPromptCompletion(
    private val reviewDataStore: DataStore<Preferences>,
) {
    /**
     * Forwards to ReviewPromptPolicy.markCompleted with the injected review store; adds no logic.
     */
    suspend operator fun invoke() {
        ReviewPromptPolicy.markCompleted(reviewDataStore)
    }
}
