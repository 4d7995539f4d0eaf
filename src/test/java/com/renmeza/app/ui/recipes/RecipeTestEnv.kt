package com.renmeza.app.ui.recipes

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.renmeza.app.data.auth.TokenManager
import com.renmeza.app.data.local.KaliDatabase
import com.renmeza.app.data.network.AuthInterceptor
import com.renmeza.app.data.network.IngredientItem
import com.renmeza.app.data.network.NetworkModule
import com.renmeza.app.data.network.RecipeCreateRequest
import com.renmeza.app.data.network.RecipeResponse
import com.renmeza.app.data.repository.AuthRepository
import com.renmeza.app.data.repository.DiaryRepository
import com.renmeza.app.data.repository.FoodRepository
import com.renmeza.app.data.repository.RecipeRepository
import com.renmeza.app.ui.food.TestKeyStore
import com.renmeza.app.ui.viewmodels.ClarifyViewModel
import com.renmeza.app.ui.viewmodels.DiaryWriteViewModel
import com.renmeza.app.ui.viewmodels.RecipeViewModel
import java.time.LocalDate
import java.util.UUID
import kotlinx.coroutines.runBlocking
import stubserver.StubServer

/** The recipe objects as NetworkModule and Hilt join them, signed in as a fresh user of the stub server. */
class RecipeTestEnv {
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
    }

    private val tokens = TokenManager(context)
    private val retrofit = NetworkModule.provideRetrofit(
        context, NetworkModule.provideOkHttpClient(AuthInterceptor(tokens)), NetworkModule.provideMoshi(),
    )
    private val diaryApi = NetworkModule.provideDiaryApiService(retrofit)
    private val db = Room.inMemoryDatabaseBuilder(context, KaliDatabase::class.java).allowMainThreadQueries().build()
    val recipes = RecipeRepository(NetworkModule.provideRecipeApiService(retrofit))

    init {
        runBlocking {
            AuthRepository(NetworkModule.provideAuthApiService(retrofit), tokens)
                .register("r${UUID.randomUUID().toString().take(8)}@example.com", "secret1")
        }
    }

    fun recipeViewModel() = RecipeViewModel(recipes)
    fun clarifyViewModel() = ClarifyViewModel(FoodRepository(NetworkModule.provideFoodApiService(retrofit), context))
    fun diaryWriteViewModel() = DiaryWriteViewModel(DiaryRepository(diaryApi, db.diaryDao()))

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

    fun create(name: String, vararg parts: IngredientItem, portion: Float = 100f): RecipeResponse =
        runBlocking { recipes.createRecipe(RecipeCreateRequest(name, parts.toList(), portion, null)) }

    fun serverRecipes(): List<RecipeResponse> = runBlocking { recipes.getRecipes().recipes }

    fun todaysEntryNames(): List<String> = runBlocking {
        diaryApi.getDay(LocalDate.now().toString()).entries.flatMap { it.entries }.mapNotNull { it.dishName }
    }
}
