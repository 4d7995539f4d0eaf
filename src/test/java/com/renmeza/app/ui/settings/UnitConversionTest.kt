/*
 * Checks the shared unit helpers: kg to lb and kcal to kJ conversions in both directions, and the
 * display string each chosen unit produces.
 */
package com.renmeza.app.ui.settings

import com.renmeza.app.ui.components.cmToFtIn
import com.renmeza.app.ui.components.formatEnergy
import com.renmeza.app.ui.components.formatHeight
import com.renmeza.app.ui.components.formatWeight
import com.renmeza.app.ui.components.kcalToKj
import com.renmeza.app.ui.components.kgToLbs
import com.renmeza.app.ui.components.kjToKcal
import com.renmeza.app.ui.components.lbsToKg
import org.junit.Assert.assertEquals
import org.junit.Test

/** The unit rules behind the units screen: conversion both ways (truncating), and the display per chosen unit. */
class UnitConversionTest {
    @Test fun conversionBothWaysAndDisplay() {
        assertEquals(154, kgToLbs(70.0).toInt())
        // The round trip matches to 1e-9, so kgToLbs keeps the fractional pounds (about 154.3 for
        // 70 kg); only toInt above and the display cut it to 154.
        assertEquals(70.0, lbsToKg(kgToLbs(70.0)), 1e-9)
        assertEquals(418, kcalToKj(100))
        // 100 kcal gives 418 kJ, but 418 kJ gives 99 kcal, not 100: each direction truncates, so a
        // round trip through kJ can lose one kcal.
        assertEquals(99, kjToKcal(418))
        assertEquals("5'10\"", cmToFtIn(180.0))
        assertEquals("154 фунтов", formatWeight(70.0, "lbs"))
        assertEquals("70 кг", formatWeight(70.0, "kg"))
        assertEquals("8368 кДж", formatEnergy(2000, "kJ"))
        assertEquals("2000 ккал", formatEnergy(2000, "kcal"))
        assertEquals("180 см", formatHeight(180.0, "cm"))
    }
}
