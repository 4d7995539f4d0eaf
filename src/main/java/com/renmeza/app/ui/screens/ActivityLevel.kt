/*
 * Four activity levels, each pairing a multiplier that rises from 1.2 to 1.9 with a Russian label
 * and description for display.
 */
package com.renmeza.app.ui.screens

enum class ActivityLevel(val multiplier: Float, val label: String, val description: String) {
    SEDENTARY   (1.2f,   "Сидячий образ жизни", "Минимум движения, офисная работа"),
    MODERATE    (1.55f,  "Умеренная активность",  "Тренировки 3–5 раз в неделю"),
    ACTIVE      (1.725f, "Высокая активность",     "Интенсивные тренировки 6–7 дней"),
    VERY_ACTIVE (1.9f,   "Очень высокая",          "Спорт + физический труд")
}
