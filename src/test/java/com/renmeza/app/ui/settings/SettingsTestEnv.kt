package com.renmeza.app.ui.settings

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.renmeza.app.data.HiltJoin
import com.renmeza.app.ui.viewmodels.AuthUiState
import com.renmeza.app.ui.viewmodels.AuthViewModel
import java.time.Duration
import java.util.UUID
import org.robolectric.Shadows.shadowOf

/** A fresh signed-up user of the stub server, and the app's view models put where hiltViewModel() finds them. */
object SettingsTestEnv {
    fun signUp(): String {
        HiltJoin.setUp()
        val email = "s${UUID.randomUUID().toString().take(8)}@example.com"
        val auth = HiltJoin.viewModel(AuthViewModel::class.java)
        auth.register(email, "secret1")
        HiltJoin.await { auth.uiState.value as? AuthUiState.Success }
        return email
    }

    fun seed(activity: ComponentActivity, vararg models: ViewModel) {
        for (m in models) {
            val factory = object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T = m as T
            }
            ViewModelProvider(activity, factory)[m.javaClass]
        }
    }

    /** Moves the main looper's clock by [ms] (view-model delays), then lets replies arrive. */
    fun advance(ms: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        Thread.sleep(30)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
