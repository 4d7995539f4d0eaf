/*
 * Feeds StreakViewModel a scripted series of streak counts from a fake StreakApiService and checks
 * when a refresh raises a pending milestone and when it bumps the flash counter. Each refreshState
 * is followed by idling the main looper, so the fetched state is in the ui flow before it is read.
 * The scripted answers are used strictly in order, one per refresh.
 */
package com.renmeza.app.ui.viewmodels

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.renmeza.app.data.network.StreakApiService
import com.renmeza.app.data.network.StreakFreezeResponse
import com.renmeza.app.data.network.StreakHistoryResponse
import com.renmeza.app.data.network.StreakRepairResponse
import com.renmeza.app.data.network.StreakStateResponse
import com.renmeza.app.data.repository.StreakRepository
import com.renmeza.app.util.Telemetry
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StreakMilestoneTest {
    /** The server's answers to GET streak, in order; null stands for a network failure. */
    private class Api(vararg currents: Int?) : StreakApiService {
        /**
         * Each getState takes one entry. A sixth refresh would call removeFirst on an empty deque
         * and throw NoSuchElementException.
         */
        val answers = ArrayDeque(currents.toList())
        override suspend fun getState(): StreakStateResponse {
            val current = answers.removeFirst() ?: throw IOException("offline")
            // The same count fills the first two fields and the other fields never change, so
            // answers differ only in that count.
            return StreakStateResponse(current, current, null, "active", 0, false, 300)
        }
        override suspend fun getHistory(days: Int) = StreakHistoryResponse(emptyList())
        override suspend fun repair(): StreakRepairResponse = error("unused")
        override suspend fun useFreeze(): StreakFreezeResponse = error("unused")
    }

    @Test fun milestoneIsRaisedOnlyWhenAnExtensionLandsOnOne() {
        val vm = StreakViewModel(StreakRepository(Api(6, 7, 7, null, 8)), Telemetry(ApplicationProvider.getApplicationContext()))
        fun refresh() { vm.refreshState(); shadowOf(Looper.getMainLooper()).idle() }

        refresh() // 0 -> 6: an extension, but 6 is no milestone
        assertNull(vm.ui.value.pendingMilestone)
        assertEquals(1L, vm.ui.value.flashTrigger)

        refresh() // 6 -> 7: milestone
        assertEquals(7, vm.ui.value.pendingMilestone)
        vm.consumePendingMilestone()

        refresh() // still 7: nothing new, no flash
        assertNull(vm.ui.value.pendingMilestone)
        // Still 2: the 6 -> 7 extension raised it from 1 to 2, and an unchanged count adds
        // nothing.
        assertEquals(2L, vm.ui.value.flashTrigger)

        refresh() // network error keeps the last state
        assertEquals(7, vm.ui.value.current)

        refresh() // 7 -> 8: extension without milestone
        assertNull(vm.ui.value.pendingMilestone)
        assertEquals(8, vm.ui.value.current)
    }
}
