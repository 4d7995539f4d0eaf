/*
 * Pairs one day's consumed calories and limit with display flags; hasData defaults to true only
 * above zero.
 */
package com.renmeza.app.ui.components

import java.time.LocalDate

/**
 * Индикаторы калорий по дням.
 */
data class DayProgress(
    val date: LocalDate,
    val consumedKcal: Int,
    val dailyKcalLimit: Int,
    val isToday: Boolean = false,
    val isSelected: Boolean = false,
    val hasData: Boolean = consumedKcal > 0,
) {
    /**
     * Compared against the device clock on each read, so today is not future.
     */
    val isFuture: Boolean get() = date.isAfter(LocalDate.now())
}
