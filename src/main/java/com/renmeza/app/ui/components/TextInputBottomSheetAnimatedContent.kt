/*
 * Picks the sheet body for the current LiveParseState: an idle hint with example phrases, a
 * loading row, or the results block. Choosing an example writes it into the shared text state and
 * then forwards it to onTextChanged.
 */
package com.renmeza.app.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.renmeza.app.ui.viewmodels.LiveParseState

/**
 * Content shown for each parse state. Picking an example fills the text and reports the change.
 */
internal class TextInputBottomSheetAnimatedContent(
    private val onTextChanged: (String) -> Unit,
    private val text: MutableState<String>
) {
    @Composable
    operator fun invoke(targetState: LiveParseState) {
        // The example handler is remembered by onTextChanged, so recompositions reuse one lambda
        // until a new callback arrives.
        when (targetState) {
            is LiveParseState.Idle -> TextIdleHint(remember(onTextChanged) { { example: String
                ->
                text.value = example
                onTextChanged(example)
            } })
            is LiveParseState.Loading -> TextLoadingRow()
            is LiveParseState.Results -> TextRecogResultsBlock(targetState)
        }
    }
}
