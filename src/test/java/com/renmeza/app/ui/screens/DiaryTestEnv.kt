package com.renmeza.app.ui.screens

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.renmeza.app.data.auth.TokenManager
import com.renmeza.app.data.fcm.FcmTokenManager
import com.renmeza.app.data.local.KaliDatabase
import com.renmeza.app.data.network.AdStatusResponse
import com.renmeza.app.data.network.AuthInterceptor
import com.renmeza.app.data.network.CheckoutRequest
import com.renmeza.app.data.network.DiaryApiService
import com.renmeza.app.data.network.DiaryEntryCreateRequest
import com.renmeza.app.data.network.DiaryEntryResponse
import com.renmeza.app.data.network.NetworkModule
import com.renmeza.app.data.network.SubscriptionApiService
import com.renmeza.app.data.repository.AuthRepository
import com.renmeza.app.data.repository.DiaryRepository
import com.renmeza.app.data.repository.StreakRepository
import com.renmeza.app.data.repository.SubscriptionRepository
import com.renmeza.app.data.repository.UserRepository
import com.renmeza.app.ui.viewmodels.DiaryViewModel
import com.renmeza.app.ui.viewmodels.StreakViewModel
import com.renmeza.app.ui.viewmodels.SubscriptionViewModel
import com.renmeza.app.util.RuStoreReviewLauncher
import com.renmeza.app.util.Telemetry
import com.renmeza.app.util.YandexRewardedAdManager
import java.io.File
import java.time.LocalDate
import java.util.UUID
import kotlinx.coroutines.runBlocking
import stubserver.StubServer

/** The diary's objects as NetworkModule and Hilt join them, signed in as a fresh user of the stub server. */
class DiaryTestEnv {
    val context: Context = ApplicationProvider.getApplicationContext()

    init {
        StubServer.ensureStarted()
        TestKeyStore.install()
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(
                context,
                FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("test").setApiKey("test").build(),
            )
        }
        runCatching { WorkManager.initialize(context, Configuration.Builder().build()) }
    }

    val email = "d${UUID.randomUUID().toString().take(8)}@example.com"
    private val tokens = TokenManager(context)
    private val moshi = NetworkModule.provideMoshi()
    private val retrofit = NetworkModule.provideRetrofit(context, NetworkModule.provideOkHttpClient(AuthInterceptor(tokens)), moshi)
    val diaryApi: DiaryApiService = NetworkModule.provideDiaryApiService(retrofit)
    private val db = Room.inMemoryDatabaseBuilder(context, KaliDatabase::class.java).allowMainThreadQueries().build()
    val telemetry = Telemetry(context)
    val adManager = YandexRewardedAdManager(context, telemetry, NetworkModule.provideAdsApiService(retrofit))
    val reviewLauncher = RuStoreReviewLauncher(context)
    val reviewStore = PreferenceDataStoreFactory.create { File(context.filesDir, "review-${UUID.randomUUID()}.preferences_pb") }

    init {
        runBlocking { AuthRepository(NetworkModule.provideAuthApiService(retrofit), tokens).register(email, "secret1") }
    }

    fun diaryViewModel() = DiaryViewModel(
        DiaryRepository(diaryApi, db.diaryDao()),
        UserRepository(NetworkModule.provideUserApiService(retrofit)),
        WorkManager.getInstance(context),
        FcmTokenManager.getInstance(context),
        telemetry,
    )

    fun streakViewModel() = StreakViewModel(StreakRepository(NetworkModule.provideStreakApiService(retrofit)), telemetry)

    fun subscriptionViewModel() = SubscriptionViewModel(
        SubscriptionRepository(NetworkModule.provideSubscriptionApiService(retrofit)), telemetry,
    )

    /** A subscription view model whose status is [status] (the stub server has no user past the trial). */
    fun subscriptionViewModel(status: AdStatusResponse) = SubscriptionViewModel(
        SubscriptionRepository(object : SubscriptionApiService {
            override suspend fun getAdStatus() = status
            override suspend fun getPlans() = error("unused")
            override suspend fun createCheckout(body: CheckoutRequest) = error("unused")
            override suspend fun activateSubscription() = error("unused")
        }),
        telemetry,
    )

    /** Puts the view models into the activity's store, so the screens' hiltViewModel() defaults find them. */
    fun seed(activity: ComponentActivity, vararg models: ViewModel) {
        for (m in models) {
            val factory = object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T = m as T
            }
            ViewModelProvider(activity, factory)[m.javaClass]
        }
    }

    fun add(name: String, kcal: Int, meal: String, date: LocalDate = LocalDate.now()): DiaryEntryResponse = runBlocking {
        diaryApi.addEntry(DiaryEntryCreateRequest(name, kcal, 10f, 5f, 20f, 200f, meal, date = date.toString()))
    }

    fun entries(date: LocalDate = LocalDate.now()): List<DiaryEntryResponse> = runBlocking {
        diaryApi.getDay(date.toString()).entries.flatMap { it.entries }
    }
}
