package com.renmeza.app.ui.food

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.renmeza.app.data.auth.TokenManager
import com.renmeza.app.data.local.KaliDatabase
import com.renmeza.app.data.network.AuthInterceptor
import com.renmeza.app.data.network.DiaryApiService
import com.renmeza.app.data.network.DiaryEntryResponse
import com.renmeza.app.data.network.NetworkModule
import com.renmeza.app.data.repository.AuthRepository
import com.renmeza.app.data.repository.DiaryRepository
import com.renmeza.app.data.repository.FoodRepository
import com.renmeza.app.data.repository.RecipeRepository
import com.renmeza.app.data.repository.TextFoodRepository
import com.renmeza.app.ui.viewmodels.ClarifyViewModel
import com.renmeza.app.ui.viewmodels.FoodViewModel
import com.renmeza.app.ui.viewmodels.TextFoodViewModel
import com.renmeza.app.util.Telemetry
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import java.time.LocalDate
import java.util.UUID
import kotlinx.coroutines.runBlocking
import stubserver.StubServer

/**
 * The food objects as NetworkModule and Hilt join them, signed in as a fresh user of the stub
 * server.
 */
class FoodTestEnv(signedIn: Boolean = true) {
    val context: Context = ApplicationProvider.getApplicationContext()

    init {
        StubServer.ensureStarted()
        TestKeyStore.install()
        // Telemetry reports non-fatal errors to Crashlytics, which needs a default Firebase app.
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(
                context,
                FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("test").setApiKey("test").build(),
            )
        }
    }

    private val tokens = TokenManager(context)
    private val moshi = NetworkModule.provideMoshi()
    private val client = NetworkModule.provideOkHttpClient(AuthInterceptor(tokens))
    private val retrofit = NetworkModule.provideRetrofit(context, client, moshi)
    val diaryApi: DiaryApiService = NetworkModule.provideDiaryApiService(retrofit)
    private val db = Room.inMemoryDatabaseBuilder(context, KaliDatabase::class.java).allowMainThreadQueries().build()
    private val telemetry = Telemetry(context)
    val foodRepository = FoodRepository(NetworkModule.provideFoodApiService(retrofit), context)

    init {
        if (signedIn) runBlocking {
            AuthRepository(NetworkModule.provideAuthApiService(retrofit), tokens)
                .register("f${UUID.randomUUID().toString().take(8)}@example.com", "secret1")
        }
    }

    fun foodViewModel() = FoodViewModel(
        foodRepository,
        DiaryRepository(diaryApi, db.diaryDao()),
        RecipeRepository(NetworkModule.provideRecipeApiService(retrofit)),
        telemetry,
    )

    fun clarifyViewModel() = ClarifyViewModel(foodRepository)

    fun textFoodViewModel() = TextFoodViewModel(
        TextFoodRepository(NetworkModule.provideTextFoodApiService(retrofit), client, retrofit, moshi),
    )

    /**
     * Puts the view models into the activity's store under their default keys, so the screens'
     * hiltViewModel() defaults get these instances.
     */
    fun seed(activity: androidx.activity.ComponentActivity, vararg models: androidx.lifecycle.ViewModel) {
        for (m in models) {
            val factory = object : androidx.lifecycle.ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : androidx.lifecycle.ViewModel> create(modelClass: Class<T>): T = m as T
            }
            androidx.lifecycle.ViewModelProvider(activity, factory)[m.javaClass]
        }
    }

    /** Today's diary entries of the signed-in user, as the server keeps them. */
    fun todaysEntries(): List<DiaryEntryResponse> = runBlocking {
        diaryApi.getDay(LocalDate.now().toString()).entries.flatMap { it.entries }
    }

    fun recipeNames(): List<String> = runBlocking {
        RecipeRepository(NetworkModule.provideRecipeApiService(retrofit)).getRecipes().recipes.map { it.name }
    }
}
