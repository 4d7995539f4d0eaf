package com.renmeza.app.ui.components

/**
 * Сторона хвостика пузыря.
 */
enum class CoachmarkTail { ABOVE, BELOW }
