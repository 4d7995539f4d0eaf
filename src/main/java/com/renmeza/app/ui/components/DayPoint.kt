package com.renmeza.app.ui.components

import java.time.LocalDate

// Helpers

private data class DayPoint(val date: LocalDate, val weight: Float, val isActual: Boolean)
