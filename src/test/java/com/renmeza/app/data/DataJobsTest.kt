/*
 * Registers a new user, queues an entry dated three days back and waits for SyncWorker to finish.
 * It then reloads that day and today to check the entry landed on its own date only.
 */
package com.renmeza.app.data

import androidx.work.WorkManager
import com.renmeza.app.data.HiltJoin.await
import com.renmeza.app.data.HiltJoin.viewModel
import com.renmeza.app.data.local.SyncWorker
import com.renmeza.app.data.network.DiaryEntryCreateRequest
import com.renmeza.app.ui.viewmodels.AuthUiState
import com.renmeza.app.ui.viewmodels.AuthViewModel
import com.renmeza.app.ui.viewmodels.DiaryViewModel
import host.AppHost
import java.time.LocalDate
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The offline sync job through the view model and worker as the app's Hilt graph joins them, against stubs/server. */
@RunWith(RobolectricTestRunner::class)
class DataJobsTest {
    @Before fun setUp() = AppHost.boot()

    @Test fun offlineEntryIsSyncedOntoItsOwnDate() {
        val auth = viewModel(AuthViewModel::class.java)
        // A random eight-character prefix gives each run its own account.
        auth.register("d${UUID.randomUUID().toString().take(8)}@example.com", AppHost.PASSWORD)
        // An error state stays null here and ends in the 15-second timeout.
        await { auth.uiState.value as? AuthUiState.Success }
        val diary = viewModel(DiaryViewModel::class.java)
        // A past date, so the entry's day differs from today and the last check can tell them
        // apart.
        val day = LocalDate.now().minusDays(3)
        diary.addEntryOffline(DiaryEntryCreateRequest(
            dishName = "Сырники", calories = 350, protein = 10f, fat = 5f, carbs = 20f, portionGrams = 200f,
            mealType = "breakfast", date = day.toString(),
        ))
        diary.selectDate(day)
        // SyncWorker runs through WorkManager with the application's HiltWorkerFactory.
        val work = WorkManager.getInstance(AppHost.app)
        // Needs at least one tagged job with all of them finished; an empty list is not taken as
        // done.
        await { work.getWorkInfosByTag(SyncWorker::class.java.name).get().takeIf { it.isNotEmpty() && it.all { w -> w.state.isFinished } } }
        diary.loadDay()
        // Matches only once the loaded day is the chosen date with 350 calories in total, the
        // entry's own value.
        val synced = await { diary.uiState.value.dayData?.takeIf { it.date == day.toString() && it.totalCalories == 350 } }
        assertEquals("Сырники", synced.entries.flatMap { it.entries }.single().dishName)
        diary.selectDate(LocalDate.now())
        // Today must not list the entry, so it was filed only under its own date.
        assertFalse(await { diary.uiState.value.dayData?.takeIf { it.date == LocalDate.now().toString() } }
            .entries.any { g -> g.entries.any { it.dishName == "Сырники" } })
    }
}
