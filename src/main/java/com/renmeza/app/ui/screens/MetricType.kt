package com.renmeza.app.ui.screens

/**
 * Declared private, so it is visible only inside this file.
 */
private enum class MetricType { HEIGHT, WEIGHT, AGE }
