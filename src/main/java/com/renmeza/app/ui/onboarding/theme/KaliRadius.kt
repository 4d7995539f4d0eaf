/*
 * Corner radii kept as plain Ints, with no unit attached here.
 */
package com.renmeza.app.ui.onboarding.theme

object KaliRadius {
    const val Card   = 20
    const val Card_S = 18
    const val Button = 20
    const val Chip   = 100

    const val Wheel   = 22
    const val WheelHL = 14
}
