package com.renmeza.app.ui.onboarding

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.core.app.ActivityOptionsCompat
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.renmeza.app.data.auth.TokenManager
import com.renmeza.app.data.local.KaliDatabase
import com.renmeza.app.data.network.AuthInterceptor
import com.renmeza.app.data.network.NetworkModule
import com.renmeza.app.data.repository.AuthRepository
import com.renmeza.app.data.repository.DiaryRepository
import com.renmeza.app.data.repository.FoodRepository
import com.renmeza.app.data.repository.RecipeRepository
import com.renmeza.app.ui.onboarding.screens.TryNowScreen
import com.renmeza.app.ui.screens.auth.TestKeyStore
import com.renmeza.app.ui.viewmodels.FoodRecognitionState
import com.renmeza.app.ui.viewmodels.FoodViewModel
import com.renmeza.app.util.Telemetry
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w411dp-h891dp")
class TryNowScreenTest {
    @get:Rule val compose = createComposeRule()

    /**
     * J3: there is no camera here, so the guest picks a photo from the gallery; the server
     * recognises it, the demo card lists its dishes and total, and continue leaves the step.
     */
    @Test fun galleryPhotoIsRecognisedAndShown() {
        StubServer.ensureStarted()
        TestKeyStore.install()
        val context = ApplicationProvider.getApplicationContext<Context>()
        val tokens = TokenManager(context).apply { clear() }
        val retrofit = NetworkModule.provideRetrofit(
            context, NetworkModule.provideOkHttpClient(AuthInterceptor(tokens)), NetworkModule.provideMoshi(),
        )
        runBlocking { AuthRepository(NetworkModule.provideAuthApiService(retrofit), tokens).ensureGuest() }
        val db = Room.inMemoryDatabaseBuilder(context, KaliDatabase::class.java).build()
        val vm = FoodViewModel(
            FoodRepository(NetworkModule.provideFoodApiService(retrofit), context),
            DiaryRepository(NetworkModule.provideDiaryApiService(retrofit), db.diaryDao()),
            RecipeRepository(NetworkModule.provideRecipeApiService(retrofit)),
            Telemetry(context),
        )
        val photo = File(context.cacheDir, "dish.jpg")
        photo.outputStream().use {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 120, 40)) }
                .compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        // The gallery picker (GetContent) answers with the photo.
        val gallery = object : ActivityResultRegistryOwner {
            override val activityResultRegistry = object : ActivityResultRegistry() {
                override fun <I, O> onLaunch(requestCode: Int, contract: ActivityResultContract<I, O>, input: I, options: ActivityOptionsCompat?) {
                    dispatchResult(requestCode, Uri.fromFile(photo))
                }
            }
        }
        var continued = 0
        compose.setContent {
            CompositionLocalProvider(LocalActivityResultRegistryOwner provides gallery) {
                TryNowScreen(totalScreens = 16, onContinue = { continued++ }, onBack = {}, viewModel = vm)
            }
        }

        compose.onNodeWithText("Выбрать из галереи").performClick()
        compose.waitUntil(10_000) {
            compose.onAllNodes(hasText("Продолжить") and isEnabled()).fetchSemanticsNodes().isNotEmpty()
        }
        val items = (vm.state.value as FoodRecognitionState.Success).response.items
        items.forEach { compose.onNodeWithText(it.name).assertExists() }
        compose.onNodeWithText("${items.sumOf { it.calories }} ккал").assertExists()
        compose.onNodeWithText("Продолжить").performClick()
        assertEquals(1, continued)
        db.close()
    }
}
