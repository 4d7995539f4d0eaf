package com.renmeza.app.ui.components

import androidx.compose.runtime.MutableState

// Small helpers that read and write the voice result bottom sheet's Compose state.

private fun setVoiceSheetFlag(state: MutableState<Boolean>, value: Boolean) { state.value = value }

private fun voiceSheetFlag(state: MutableState<Boolean>): Boolean = state.value

internal fun voiceSheetText(state: MutableState<String>): String = state.value

/**
 * Reading state.value inside a composable makes it recompose whenever the set is replaced.
 */
internal fun voiceSheetWords(state: MutableState<Set<String>>): Set<String> = state.value
