/*
 * Text styles for the onboarding screens, each fixing size and weight and taking its colour from
 * KaliColors, so changing a palette entry recolours every style that uses it. Headings and the
 * ruler value use negative letter spacing to tighten large text, and the two wheel styles pair a
 * larger bold primary style for the selected item with a smaller, regular, tertiary one for the
 * rest.
 */
package com.renmeza.app.ui.onboarding.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object KaliType {

    val H1 = TextStyle(
        fontSize      = 30.sp,
        fontWeight    = FontWeight.ExtraBold,
        letterSpacing = (-0.8).sp,
        lineHeight    = 34.sp,
        color         = KaliColors.TextPrimary
    )

    val H2 = TextStyle(
        fontSize      = 27.sp,
        fontWeight    = FontWeight.Bold,
        letterSpacing = (-0.7).sp,
        lineHeight    = 32.sp,
        color         = KaliColors.TextPrimary
    )

    val Label = TextStyle(
        fontSize   = 16.sp,
        fontWeight = FontWeight.Bold,
        color      = KaliColors.TextPrimary
    )

    val Body = TextStyle(
        fontSize   = 15.sp,
        fontWeight = FontWeight.Normal,
        lineHeight = 24.sp,
        color      = KaliColors.TextSecondary
    )

    val Caption = TextStyle(
        fontSize   = 13.sp,
        fontWeight = FontWeight.Normal,
        lineHeight = 18.sp,
        color      = KaliColors.TextTertiary
    )

    /**
     * This is the only style with positive letter spacing and the orange accent colour, and it
     * sets no lineHeight, so the default line height applies.
     */
    val Eyebrow = TextStyle(
        fontSize      = 11.sp,
        fontWeight    = FontWeight.Bold,
        letterSpacing = 1.8.sp,
        color         = KaliColors.Orange
    )

    val WheelSelected = TextStyle(
        fontSize   = 22.sp,
        fontWeight = FontWeight.Bold,
        color      = KaliColors.TextPrimary
    )

    val WheelUnselected = TextStyle(
        fontSize   = 16.sp,
        fontWeight = FontWeight.Normal,
        color      = KaliColors.TextTertiary
    )

    /**
     * At 64 sp, spacing of -4 sp pulls each glyph about 6 percent of the font size closer to its
     * neighbour.
     */
    val RulerValue = TextStyle(
        fontSize      = 64.sp,
        fontWeight    = FontWeight.ExtraBold,
        letterSpacing = (-4).sp,
        color         = KaliColors.TextPrimary
    )
}
