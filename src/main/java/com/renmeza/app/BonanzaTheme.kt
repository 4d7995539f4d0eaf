package com.renmeza.app

import androidx.compose.runtime.Composable
import com.renmeza.app.ui.theme.KaliTheme

/**
 * The app's theme as MainActivity names it: KaliTheme with its defaults.
 */
@Composable
fun BonanzaTheme(content: @Composable () -> Unit) {
    KaliTheme(content = content)
}
