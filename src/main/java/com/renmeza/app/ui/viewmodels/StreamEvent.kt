/*
 * Each stream event carries either one dish or summary totals with a dish count.
 */
package com.renmeza.app.ui.viewmodels

sealed class StreamEvent {
    data class Dish(val dish: LiveDish) : StreamEvent()
    data class Done(val totalKcal: Int, val count: Int) : StreamEvent()
}
