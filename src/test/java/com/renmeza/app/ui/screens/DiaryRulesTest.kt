package com.renmeza.app.ui.screens

import android.app.Application
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DiaryRulesTest {
    /** Remaining kcal = limit − eaten; after an add: suggestions above 50 left, overage below 0, neither from 0 to 50. */
    @Test fun remainingCaloriesAndBannerThresholds() {
        val env = DiaryTestEnv()
        env.add("Паста", 1500, "lunch")
        val vm = env.diaryViewModel()
        val deadline = System.currentTimeMillis() + 10_000
        while (vm.uiState.value.dayData == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(500, vm.getRemainingKcal()) // default limit 2000, no plan yet

        fun banners(added: Int): Pair<Boolean, Boolean> {
            vm.checkRemainingAndShowMessage(added)
            return vm.uiState.value.showSuggestionBanner to vm.uiState.value.showOverageBanner
        }
        assertEquals(true to false, banners(449)) // 51 left
        assertEquals(false to false, banners(450)) // 50 left
        assertEquals(false to false, banners(500)) // 0 left
        assertEquals(false to true, banners(501)) // 1 over
        assertEquals(501, vm.uiState.value.justAddedKcal)
    }
}
