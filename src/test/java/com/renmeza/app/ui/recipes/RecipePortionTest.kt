/*
 * Checks the recipe form's portion dialog: a typed weight is clamped to 50..2000 g, and the shown
 * and saved totals scale with it. The test builds one recipe with a single ingredient of 200 g at
 * 150 kcal (300 kcal), moves the portion up past the maximum and then below the minimum, and
 * finally reads the saved portion and calories from the server.
 */
package com.renmeza.app.ui.recipes

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.renmeza.app.MainActivity
import host.AppHost
import host.Device
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The recipe form's portion rule through its dialog: a typed weight is held to 50..2000 g and the totals follow it.
 * The window is 320dp wide: wider, Robolectric never gets idle while a Dialog holds a text field
 * (robolectric/robolectric#8460).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w320dp-h891dp")
class RecipePortionTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule val rules: RuleChain = AppHost.around(compose, signedIn = true)

    @Test fun portionIsHeldTo50To2000Grams() {
        // Built inside the test, so the rules have already run when Device wraps the compose rule.
        val device = Device(compose)
        device.waitFor("Добавить")
        // The coachmark is dismissed only if it shows, since it appears once per phone.
        if (device.shows("Понятно")) device.click("Понятно")
        device.click("Добавить").click("Мои рецепты").click("Создать рецепт")
        device.type("#0", "Курица").click("Добавить ингредиент").type("#1", "Курица").type("#2", "200").type("#3", "150")
        // 300 kcal in 200 g: 3000 kcal for 2000 g, 75 kcal for 50 g.
        device.click("100 г").type("#7", "5000").click("Сохранить").waitFor("2000 г").waitFor("3000")
        // 10 is clamped up to 50, and 300 × 50 / 200 gives the 75 shown.
        device.click("2000 г").type("#7", "10").click("Сохранить").waitFor("50 г").waitFor("75")
        device.click("Сохранить").waitFor("Добавить в дневник")
        val saved = JSONObject(AppHost.serverGet("recipes/")).getJSONArray("recipes").getJSONObject(0)
        // portion_grams comes back as a double and calories as an int, so 50.0 and 75 are compared
        // as they are stored.
        assertEquals(listOf(50.0, 75), listOf(saved.getDouble("portion_grams"), saved.getInt("calories")))
    }
}
