package com.renmeza.app.util

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import kotlinx.coroutines.flow.first

/**
 * Решает, стоит ли показывать in-app review prompt после успешного
 * распознавания еды.
 *
 * Состояние хранится в Preferences DataStore.
 *
 * Стратегия: 1-ая попытка на 11-м распознавании (primary trigger),
 * 2-ая — на 12-м, не раньше чем через день после первой, 3-я — не раньше
 * чем через 7 дней. После 3-ей попытки больше не спрашиваем.
 */
object ReviewPromptPolicy {
    private val KEY_SHOWN_COUNT = intPreferencesKey("review_shown_count")
    private val KEY_LAST_SHOWN_AT = longPreferencesKey("review_last_shown_at")
    private val KEY_DONE = booleanPreferencesKey("review_done")
    private val KEY_LAST_RECOGNITIONS_USED = intPreferencesKey("review_last_recognitions_used")

    private const val MAX_ATTEMPTS = 3
    private const val PRIMARY_RECOGNITION = 11   // первый триггер
    private const val BACKUP_RECOGNITION = 12    // второй триггер
    private const val MIN_DAYS_BETWEEN_ATTEMPTS = 7L
    private const val MIN_DAYS_BETWEEN_PRIMARY_AND_BACKUP = 1L
    private const val DAY_MS = 24L * 60 * 60 * 1000

    /**
     * Возвращает true, если промпт можно показать прямо сейчас.
     * Не сохраняет состояние — для этого есть [markShown].
     *
     * [recognitionsUsed] — текущее число распознанных сканов.
     */
    suspend fun shouldShow(
        dataStore: DataStore<Preferences>,
        recognitionsUsed: Int,
        nowMs: Long = System.currentTimeMillis()
    ): Boolean {
        val prefs = dataStore.data.first()
        if (prefs[KEY_DONE] == true) return false

        val attempts = prefs[KEY_SHOWN_COUNT] ?: 0
        if (attempts >= MAX_ATTEMPTS) return false

        val lastShown = prefs[KEY_LAST_SHOWN_AT] ?: 0L
        val lastRecognitionsAtShow = prefs[KEY_LAST_RECOGNITIONS_USED] ?: 0
        // Требуем, чтобы счётчик строго вырос относительно значения,
        // при котором был предыдущий промпт.
        if (recognitionsUsed <= lastRecognitionsAtShow) return false
        val elapsedDays = if (lastShown > 0L) {
            (nowMs - lastShown) / DAY_MS
        } else {
            Long.MAX_VALUE
        }

        return when (attempts) {
            0 -> recognitionsUsed == PRIMARY_RECOGNITION
            1 -> recognitionsUsed == BACKUP_RECOGNITION &&
                elapsedDays >= MIN_DAYS_BETWEEN_PRIMARY_AND_BACKUP
            2 -> elapsedDays >= MIN_DAYS_BETWEEN_ATTEMPTS
            else -> false
        }
    }

    /**
     * Инкрементирует счётчик попыток и фиксирует момент показа.
     * Возвращает новый счётчик.
     */
    suspend fun markShown(
        dataStore: DataStore<Preferences>,
        recognitionsUsed: Int,
        nowMs: Long = System.currentTimeMillis()
    ): Int {
        var newAttempt = 0
        dataStore.edit { prefs ->
            newAttempt = (prefs[KEY_SHOWN_COUNT] ?: 0) + 1
            prefs[KEY_SHOWN_COUNT] = newAttempt
            prefs[KEY_LAST_SHOWN_AT] = nowMs
            prefs[KEY_LAST_RECOGNITIONS_USED] = recognitionsUsed
        }
        return newAttempt
    }

    /**
     * Юзер прошёл flow до конца. Дальше промпт не показываем.
     */
    suspend fun markCompleted(dataStore: DataStore<Preferences>) {
        dataStore.edit { prefs ->
            prefs[KEY_DONE] = true
        }
    }
}
