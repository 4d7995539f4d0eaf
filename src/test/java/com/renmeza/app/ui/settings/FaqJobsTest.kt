package com.renmeza.app.ui.settings

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.renmeza.app.data.HiltJoin
import com.renmeza.app.ui.screens.FaqScreen
import com.renmeza.app.ui.screens.OtherCardItem
import com.renmeza.app.ui.viewmodels.SettingsViewModel
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J48: the FAQ from the server, and the privacy and terms links from the settings' "Другое" card. */
@RunWith(RobolectricTestRunner::class)
class FaqJobsTest {
    @get:Rule val compose = createAndroidComposeRule<ComponentActivity>()

    @Test fun faqAndLinks() {
        SettingsTestEnv.signUp()
        val settings = HiltJoin.viewModel(SettingsViewModel::class.java)
        val faq = HiltJoin.await { settings.faqState.value.takeIf { it.isNotEmpty() } }
        SettingsTestEnv.seed(compose.activity, settings)
        val screen = androidx.compose.runtime.mutableStateOf("faq")
        compose.setContent {
            if (screen.value == "faq") FaqScreen(onBack = { screen.value = "other" })
            else {
                val context = LocalContext.current
                LazyColumn { item { with(OtherCardItem({ screen.value = "faq" }, context)) { Content() } } }
            }
        }
        compose.onNodeWithText(faq.first().question).performClick()
        compose.onNodeWithText(faq.first().answer).assertExists()
        compose.onNodeWithContentDescription("Назад").performClick()
        compose.onNodeWithText("Политика конфиденциальности").performClick()
        val privacy = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, privacy.action)
        assertEquals("https://privacy.nutrition.example", privacy.dataString)
        compose.onNodeWithText("Условия использования").performClick()
        assertEquals("https://terms.nutrition.example", shadowOf(compose.activity).nextStartedActivity.dataString)
        compose.onNodeWithText("Вопросы и ответы").performClick()
        compose.waitUntil(5_000) { compose.onAllNodesWithText(faq.first().question).fetchSemanticsNodes().isNotEmpty() }
    }
}
