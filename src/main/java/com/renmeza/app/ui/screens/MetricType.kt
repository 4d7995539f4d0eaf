package com.renmeza.app.ui.screens

/**
 * The profile value a tap on the profile card asks to edit.
 */
internal enum class MetricType { HEIGHT, WEIGHT, AGE }
