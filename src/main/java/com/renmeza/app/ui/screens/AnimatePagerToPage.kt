/*
 * Suspends while the given pager animates its scroll to the requested page.
 */
package com.renmeza.app.ui.screens

import androidx.compose.foundation.pager.PagerState

private suspend fun animatePagerToPage(pagerState: PagerState, page: Int) {
    pagerState.animateScrollToPage(page)
}
