package com.renmeza.app.ui.components

import java.time.LocalDate

// Helpers

internal data class DayPoint(val date: LocalDate, val weight: Float, val isActual: Boolean)
