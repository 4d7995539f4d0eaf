package com.renmeza.app.ui.components

/**
 * Уровень доверия к значениям.
 */
enum class ConfidenceLevel { SURE, APPROXIMATE }
