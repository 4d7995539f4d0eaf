/*
 * Spacing steps kept as plain Ints, rising from 4 to 32 with no unit attached.
 */
package com.renmeza.app.ui.onboarding.theme

object KaliSpacing {
    const val XS  = 4
    const val S   = 8
    const val M   = 16
    const val L   = 20
    const val XL  = 24
    const val XXL = 32
}
