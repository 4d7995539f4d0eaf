/*
 * Every field has a default value, so UserProfile() builds without arguments.
 */
package com.renmeza.app.ui.screens

data class UserProfile(
    val name: String = "Иван Петров",
    val height: Float = 172f, // см
    val weight: Float = 69.5f, // кг
    val age: Int = 28,
    val gender: Gender = Gender.MALE,
)
