/*
 * Builds the app's Material typography by taking each of the fifteen default text styles and
 * replacing only its font family; sizes, weights and spacing stay at Material's defaults.
 */
package com.renmeza.app.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import com.renmeza.app.R

/**
 * One Font entry with no weight or style, so bold or italic text is synthesised from this single
 * file.
 */
val plusJakartaSansFamily = FontFamily(Font(R.font.plus_jakarta_sans))

private fun TextStyle.jakarta() = copy(fontFamily = plusJakartaSansFamily)

/** Material's default type scale, set in the app's font. */
val kaliTypography = Typography().run {
    Typography(
        displayLarge.jakarta(), displayMedium.jakarta(), displaySmall.jakarta(),
        headlineLarge.jakarta(), headlineMedium.jakarta(), headlineSmall.jakarta(),
        titleLarge.jakarta(), titleMedium.jakarta(), titleSmall.jakarta(),
        bodyLarge.jakarta(), bodyMedium.jakarta(), bodySmall.jakarta(),
        labelLarge.jakarta(), labelMedium.jakarta(), labelSmall.jakarta(),
    )
}
