/*
 * Goal choices, each pairing a daily calorie offset with a display label.
 */
package com.renmeza.app.ui.screens

enum class GoalType(val deltaKcal: Int, val label: String) {
    LOSE(-500, "Похудеть"),
    MAINTAIN(0, "Держать вес"),
    GAIN(+300, "Набрать"),
}
