package com.renmeza.app.ui.viewmodels

/**
 * Состояние live-парсинга текстового описания приёма пищи.
 */
sealed class LiveParseState {
    object Idle : LiveParseState()

    /** Идёт распознавание. */
    object Loading : LiveParseState()

    /** Распознавание завершено. */
    data class Results(
        val dishes: List<LiveDish>,
        val totalKcal: Int
    ) : LiveParseState()
}
