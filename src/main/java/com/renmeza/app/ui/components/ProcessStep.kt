package com.renmeza.app.ui.components

/**
 * Steps of the text-processing sheet, in the order the timers advance them.
 */
internal enum class ProcessStep { PARSING, COMPOSING, CALCULATING }
