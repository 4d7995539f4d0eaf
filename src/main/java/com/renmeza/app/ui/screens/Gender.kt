/*
 * Two fixed gender values, with no extra data or behaviour.
 */
package com.renmeza.app.ui.screens

enum class Gender { MALE, FEMALE }
