/*
 * Tests DiaryViewModel directly, without UI, using real repositories over the stub server and a
 * Room database. The Retrofit stack is built after AppHost.boot and signedInUser, so the shared
 * api carries the signed-in user's token both for seeding and inside the view model. diary()
 * constructs the view model and waits for its first day load. until pumps the main looper so work
 * the view model posts there runs, which is why tests wait with it rather than sleeping.
 */
package com.renmeza.app.ui.screens

import android.os.Looper
import androidx.room.Room
import androidx.work.WorkManager
import com.renmeza.app.data.fcm.FcmTokenManager
import com.renmeza.app.data.local.KaliDatabase
import com.renmeza.app.data.network.AuthInterceptor
import com.renmeza.app.data.network.DiaryEntryCreateRequest
import com.renmeza.app.data.network.NetworkModule
import com.renmeza.app.data.repository.DiaryRepository
import com.renmeza.app.data.repository.UserRepository
import com.renmeza.app.ui.navigation.TokenManagerEntryPoint
import com.renmeza.app.ui.viewmodels.DiaryViewModel
import com.renmeza.app.util.Telemetry
import dagger.hilt.android.EntryPointAccessors
import host.AppHost
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The diary's rules in DiaryViewModel, against the server replacement as a fresh user with no plan yet (limit 2000). */
@RunWith(RobolectricTestRunner::class)
class DiaryRulesTest {
    private val app = AppHost.app
    /**
     * Boot and sign-in must run before the token manager is read, or the interceptor would have no
     * user token.
     */
    private val retrofit = run {
        AppHost.boot()
        AppHost.signedInUser()
        val tokens = EntryPointAccessors.fromApplication(app, TokenManagerEntryPoint::class.java).tokenManager()
        NetworkModule.provideRetrofit(app, NetworkModule.provideOkHttpClient(AuthInterceptor(tokens)), NetworkModule.provideMoshi())
    }
    private val api = NetworkModule.provideDiaryApiService(retrofit)

    private fun diary(): DiaryViewModel {
        // The database is opened by the app's own name, and a new builder is made on each call.
        val db = Room.databaseBuilder(app, KaliDatabase::class.java, KaliDatabase.DATABASE_NAME).build()
        val vm = DiaryViewModel(
            DiaryRepository(api, db.diaryDao()), UserRepository(NetworkModule.provideUserApiService(retrofit)),
            WorkManager.getInstance(app), FcmTokenManager.getInstance(app), Telemetry(app),
        )
        // The first load is complete when dayData is set and isLoading is false. Tests that read
        // state before that would see an empty day.
        until { vm.uiState.value.dayData != null && !vm.uiState.value.isLoading }
        return vm
    }

    /**
     * Gives up silently after 10 s, so every caller asserts the expected state afterwards.
     */
    private fun until(check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Remaining = limit − eaten; after an add: suggestions above 50 left, overage below 0, neither from 0 to 50. */
    @Test fun remainingCaloriesAndBannerThresholds() {
        // Seeded before diary(), so the first load already includes the 1500 kcal.
        runBlocking { api.addEntry(DiaryEntryCreateRequest("Паста", 1500, 10f, 5f, 20f, 300f, "lunch")) }
        val vm = diary()
        // 2000 − 1500 = 500.
        assertEquals(500, vm.getRemainingKcal())

        // Each call starts from the same 500 remaining, since the added amount is only compared
        // with it and not added to the day. 449 leaves 51, and 450 leaves 50.
        fun banners(added: Int): Pair<Boolean, Boolean> {
            vm.checkRemainingAndShowMessage(added)
            return vm.uiState.value.showSuggestionBanner to vm.uiState.value.showOverageBanner
        }
        assertEquals(true to false, banners(449)) // 51 left
        assertEquals(false to false, banners(450)) // 50 left
        assertEquals(false to false, banners(500)) // 0 left
        assertEquals(false to true, banners(501)) // 1 over
        // justAddedKcal holds the amount from the latest call.
        assertEquals(501, vm.uiState.value.justAddedKcal)
    }

    /** A delete the server refuses (the entry is already gone there) puts the entry back and shows the error. */
    @Test fun optimisticDeleteIsRolledBackOnAServerError() {
        // addEntry returns the created entry, which supplies the id used below.
        val entry = runBlocking { api.addEntry(DiaryEntryCreateRequest("Каша", 200, 10f, 5f, 20f, 200f, "breakfast")) }
        val vm = diary()
        // The entry is deleted on the server first, so the view model's own delete is refused.
        runBlocking { api.deleteEntry(entry.id) }
        // The entry leaves the list at once. When the server refuses, the view model puts it back
        // and sets the error.
        vm.deleteEntry(entry.id)
        until { vm.uiState.value.error != null }
        assertNotNull(vm.uiState.value.error)
        assertEquals(listOf("Каша"), vm.getEntriesForMeal("breakfast").map { it.dishName })
        // The rollback restores the day's total to 200 as well as the list.
        assertEquals(200, vm.uiState.value.dayData?.totalCalories)
    }
}
