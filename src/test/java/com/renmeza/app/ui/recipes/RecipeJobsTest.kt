/*
 * Drives the recipe screens of MainActivity under Robolectric as a signed-in user, and checks each
 * result both on screen and on the stub server. Each test seeds the server with
 * AppHost.serverCall, enters the add-food sheet through open(), and acts through Device. It then
 * reads the server back through today() and recipes(). Those helpers flatten the server's JSON
 * into short "a b" strings, so a whole list can be compared with one assertEquals or one until
 * check.
 */
package com.renmeza.app.ui.recipes

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.renmeza.app.MainActivity
import host.AppHost
import host.Device
import java.time.LocalDate
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The recipe jobs from the diary of a signed-in user, through the add-food sheet. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class RecipeJobsTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    /**
     * The chain is the class's only rule, so the compose rule runs inside whatever AppHost.around
     * sets up for a signed-in user.
     */
    @get:Rule val rules: RuleChain = AppHost.around(compose, signedIn = true)

    /**
     * Lazy, so Device(compose) is built on first use inside a test body, after the rules have run,
     * rather than when the class is constructed.
     */
    private val device by lazy { Device(compose) }

    /** From the diary (past the water coachmark, which shows once per phone): the add-food sheet's [method]. */
    private fun open(method: String) {
        // Waiting for "Добавить" first means the diary has drawn before the coachmark check.
        // Without it, shows("Понятно") could run too early, return false, and leave the coachmark
        // over the button.
        device.waitFor("Добавить")
        if (device.shows("Понятно")) device.click("Понятно")
        device.click("Добавить").click(method)
    }

    /** A recipe the user saved earlier: one ingredient of [grams] g at [kcal] kcal per 100 g, as one portion. */
    private fun savedRecipe(name: String, grams: Int, kcal: Int) {
        // The single ingredient carries the recipe's name and the whole portion, so the recipe's
        // total is grams × kcal / 100. For example, 300 g at 50 kcal gives 150 kcal.
        AppHost.serverCall("POST", "recipes/", """{"name":"$name","portion_grams":$grams,"ingredients":[{"name":"$name","amount_grams":$grams,"calories_per_100g":$kcal}]}""")
    }

    /** Today's diary on the server, one "meal_type dish_name" per entry. */
    private fun today(): List<String> {
        // The day's answer holds an "entries" array of meals, and each meal holds its own
        // "entries". The flatMap walks both levels in server order, and an empty day yields an
        // empty list.
        val meals = JSONObject(AppHost.serverGet("diary/${LocalDate.now()}")).getJSONArray("entries")
        return (0 until meals.length()).flatMap { i ->
            val list = meals.getJSONObject(i).getJSONArray("entries")
            (0 until list.length()).map { list.getJSONObject(it).let { e -> "${e.getString("meal_type")} ${e.getString("dish_name")}" } }
        }
    }

    /** My recipes on the server, one "name portion_grams" each. */
    private fun recipes(): List<String> {
        val list = JSONObject(AppHost.serverGet("recipes/")).getJSONArray("recipes")
        // portion_grams is read as a double, so a portion of 300 appears as "Борщ 300.0" in the
        // strings the tests compare.
        return (0 until list.length()).map { list.getJSONObject(it).let { r -> "${r.getString("name")} ${r.getDouble("portion_grams")}" } }
    }

    /** The library lists my recipes, the search filters them on the server, the trash deletes one. */
    @Test fun browseSearchAndDelete() {
        // Both recipes are seeded before open(), so the library's first load already lists them.
        savedRecipe("Борщ", 300, 50)
        savedRecipe("Омлет", 150, 157)
        open("Мои рецепты")
        // The search term is lower-case and must still match "Омлет". Results arrive
        // asynchronously, so the next line polls until Борщ disappears.
        device.waitFor("Борщ").waitFor("Омлет").type("Поиск", "омл")
        device.until { !device.shows("Борщ") }
        // With only Омлет left in the list, the single "Удалить" on screen belongs to it.
        device.click("Удалить")
        // Deletion reaches the server asynchronously, so the server is polled until only Борщ
        // remains.
        device.until { recipes() == listOf("Борщ 300.0") }
        device.waitFor("Борщ")
        assertFalse(device.shows("Омлет"))
    }

    /**
     * A hand-made recipe with its rules: an empty name is refused, totals come from the ingredients per 100 g scaled to the
     * portion; after a create the recipe can go to the diary; an edit saves.
     */
    @Test fun createByHandAndEdit() {
        open("Мои рецепты")
        device.click("Создать рецепт").waitFor("Новый рецепт")
        // Fields are addressed by index. #0 is the recipe name, the first ingredient's name, grams
        // and kcal are #1..#3, and the second ingredient's are #7..#9.
        device.click("Добавить ингредиент").type("#1", "Курица").type("#2", "200").type("#3", "150")
        device.click("Добавить ингредиент").type("#7", "Рис").type("#8", "100").type("#9", "50")
        // 200 g × 150 + 100 g × 50 = 350 kcal in 300 g; shown for 100 g until the portion is set.
        device.waitFor("116")
        // Save stays disabled while the name field is empty.
        compose.onNode(hasText("Сохранить")).assertIsNotEnabled()
        device.type("#0", "Плов")
        compose.onNode(hasText("Сохранить")).assertIsEnabled()
        device.click("Сохранить").click("Добавить в дневник").waitFor("Мои рецепты").waitFor("Плов")
        // The portion was never set, so the recipe is stored with the 100 g default as 100.0.
        assertEquals(listOf("Плов 100.0"), recipes())
        // endsWith ignores the meal-type prefix, and the count of exactly 1 shows that one save
        // added one diary entry.
        assertEquals(1, today().count { it.endsWith(" Плов") })

        // Opening a saved recipe loads its ingredients into the edit form.
        device.click("Плов").waitFor("Редактировать рецепт").waitFor("Рис")
        device.type("#0", "Плов домашний").click("Сохранить изменения").waitFor("Мои рецепты")
        // The edit reaches the server asynchronously, hence the polling.
        device.until { recipes() == listOf("Плов домашний 100.0") }
        device.waitFor("Плов домашний")
    }

    /** A save the server refuses (the recipe was deleted on another phone meanwhile) is shown, and the form is kept. */
    @Test fun failedSaveIsShownAndTheFormKept() {
        savedRecipe("Суп", 300, 50)
        open("Мои рецепты")
        device.click("Суп").waitFor("Редактировать рецепт")
        // The seeded recipe is the only one, so index 0 gives its id. Deleting it behind the open
        // form makes the next save fail.
        val id = JSONObject(AppHost.serverGet("recipes/")).getJSONArray("recipes").getJSONObject(0).getInt("id")
        AppHost.serverCall("DELETE", "recipes/$id")
        // The error text carries the HTTP status of the refused save.
        device.type("#0", "Суп овощной").click("Сохранить изменения").waitFor("Ошибка сервера: 404")
        assertTrue(device.shows("Редактировать рецепт") && device.shows("Суп овощной"))
    }

    /** The ingredients are filled by AI from a typed text, then from the speech recognizer's answer. */
    @Test fun fillByAiFromTextAndVoice() {
        open("Мои рецепты")
        device.click("Создать рецепт").click("Текстом")
        device.type("Например", "Гречка с курицей: гречка 200 г, курица 100 г").click("Распознать")
        // The source label marks which input filled the form.
        device.click("Показать результат").waitFor("ИИ · из текста").waitFor("Гречка с курицей")

        // device.say supplies the speech recognizer's answer. The voice result then replaces the
        // ingredients that came from the text.
        device.click("Голосом").say("творог 200 г, банан").click("Распознать ИИ →").click("Показать результат").waitFor("ИИ · из голоса")
        device.click("Сохранить").click("Добавить в дневник").waitFor("Мои рецепты")
        val saved = JSONObject(AppHost.serverGet("recipes/")).getJSONArray("recipes").getJSONObject(0)
        val parts = saved.getJSONArray("ingredients").let { a -> (0 until a.length()).map { a.getJSONObject(it).getString("name") } }
        // The typed name is kept; the ingredients are the voice's.
        assertEquals(listOf("Гречка с курицей", "Творог 5%", "Банан"), listOf(saved.getString("name")) + parts)
    }

    /** From the add-food sheet's recipes a saved recipe goes to the chosen meal of today's diary. */
    @Test fun logSavedRecipeIntoDiary() {
        savedRecipe("Паста", 250, 160)
        open("Из рецептов")
        // Picking "Ужин" chooses the meal, and the server then stores it with the meal type
        // "dinner".
        device.click("Паста").click("Ужин").click("Добавить в дневник")
        // The list must equal exactly one entry, so the recipe was logged once and only into
        // dinner.
        device.until { today() == listOf("dinner Паста") }
        device.waitFor("Паста")
    }
}
