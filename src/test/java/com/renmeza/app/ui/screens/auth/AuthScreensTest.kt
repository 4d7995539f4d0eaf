package com.renmeza.app.ui.screens.auth

import android.app.Application
import android.content.Context
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.renmeza.app.data.auth.TokenManager
import com.renmeza.app.data.network.AuthInterceptor
import com.renmeza.app.data.network.NetworkModule
import com.renmeza.app.data.repository.AuthRepository
import com.renmeza.app.ui.viewmodels.AuthViewModel
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthScreensTest {
    @get:Rule val compose = createComposeRule()

    private lateinit var tokens: TokenManager
    private lateinit var repository: AuthRepository

    /** The auth objects as NetworkModule and Hilt join them, on the stub server. */
    @Before fun setUp() {
        StubServer.ensureStarted()
        TestKeyStore.install()
        val context = ApplicationProvider.getApplicationContext<Context>()
        tokens = TokenManager(context)
        val retrofit = NetworkModule.provideRetrofit(
            context, NetworkModule.provideOkHttpClient(AuthInterceptor(tokens)), NetworkModule.provideMoshi(),
        )
        repository = AuthRepository(NetworkModule.provideAuthApiService(retrofit), tokens)
    }

    private fun newEmail() = "u${UUID.randomUUID().toString().take(8)}@example.com"

    private fun waitForText(text: String) =
        compose.waitUntil(5_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /** J5 (auth graph): empty fields are refused before any call, a wrong password is shown, the right one signs in. */
    @Test fun loginRefusesEmptyFieldsShowsWrongPasswordThenSignsIn() {
        val email = newEmail()
        runBlocking { repository.register(email, "secret1") }
        tokens.clear()
        var loggedIn = 0
        compose.setContent {
            LoginScreen(onNavigateToRegister = {}, onNavigateToForgotPassword = {}, onLoginSuccess = { loggedIn++ },
                viewModel = AuthViewModel(repository))
        }

        compose.onNodeWithText("Войти").performClick()
        compose.onNodeWithText("Введите email и пароль").assertExists()

        compose.onNodeWithText("Email").performTextInput(email)
        compose.onNodeWithText("Пароль").performTextInput("wrong-pass")
        compose.onNodeWithText("Войти").performClick()
        waitForText("Неверный email или пароль")
        assertFalse(tokens.isLoggedIn)

        compose.onNodeWithText("Пароль").performTextReplacement("secret1")
        compose.onNodeWithText("Войти").performClick()
        compose.waitUntil(5_000) { loggedIn > 0 }
        assertTrue(tokens.isLoggedIn)
    }

    /** J4-style, auth graph: registering an e-mail that is already taken shows the error. */
    @Test fun registerWithTakenEmailShowsError() {
        val email = newEmail()
        runBlocking { repository.register(email, "secret1") }
        var registered = false
        compose.setContent {
            RegisterScreen(onNavigateToLogin = {}, onRegisterSuccess = { registered = true },
                viewModel = AuthViewModel(repository))
        }

        compose.onNodeWithText("Email").performTextInput(email)
        compose.onNodeWithText("Пароль").performTextInput("other-pass")
        compose.onNodeWithText("Создать аккаунт").performClick()
        waitForText("Этот email уже используется")
        assertFalse(registered)
    }

    /** J7: there is no reset endpoint; the screen says so and leads back to sign-in. */
    @Test fun forgotPasswordLeadsBackToLogin() {
        var back = 0
        compose.setContent { ForgotPasswordScreen(onNavigateToLogin = { back++ }) }

        compose.onNodeWithText("Сброс пароля в приложении пока недоступен.").assertExists()
        compose.onNodeWithText("Вернуться ко входу").performClick()
        assertEquals(1, back)
    }
}
