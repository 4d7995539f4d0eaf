/*
 * Scrolls the pager to page 1, then raises a flag asking for the add-food sheet.
 */
package com.renmeza.app.ui.screens

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState

private suspend fun openDiaryAddFoodSheet(pagerState: PagerState, requestDiaryAddFoodSheet: MutableState<Boolean>) {
    pagerState.animateScrollToPage(1)
    // The flag is set only after the suspending scroll returns, so the request follows the
    // finished page change.
    requestDiaryAddFoodSheet.value = true
}
