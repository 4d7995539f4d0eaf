/*
 * Drives the add-food flows on MainActivity for a signed-in user, then checks what the server
 * holds for today's diary. Each test opens the diary's "+" through addBy, picks one method
 * (camera, photo, text, voice or barcode) and steps through the screen with Device. entries() then
 * reads today's diary from AppHost.serverGet. Gallery photos differ only in colour, chosen by
 * photo(seed). Barcode frames are drawn with ZXing and handed straight to BarcodeFrameAnalyzer,
 * whose result reaches the view model of the screen on top. When a test fails, the watcher prints
 * the texts left on screen.
 */
package com.renmeza.app.ui.food

import android.graphics.Color
import androidx.activity.ComponentDialog
import androidx.camera.core.ImageProxy
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import com.google.zxing.BarcodeFormat
import com.google.zxing.oned.EAN13Writer
import com.renmeza.app.MainActivity
import com.renmeza.app.ui.screens.BarcodeFrameAnalyzer
import com.renmeza.app.ui.viewmodels.FoodViewModel
import host.AppHost
import host.Device
import java.lang.reflect.Proxy
import java.nio.ByteBuffer
import java.time.LocalDate
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestWatcher
import org.junit.runner.Description
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** The add-food jobs, from the diary's "+" of a signed-in user, against the server replacement. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class FoodJobsTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    /**
     * RuleChain.around puts the watcher innermost, so failed() runs while the compose rule still
     * holds the activity and device.texts() can still read the screen.
     */
    @get:Rule val rules: RuleChain = AppHost.around(compose, signedIn = true).around(object : TestWatcher() {
        override fun failed(e: Throwable?, description: Description?) = println("SCREEN " + device.texts())
    })

    /**
     * Built on first use, from a test body or from failed(), rather than while the rules are being
     * constructed.
     */
    private val device by lazy { Device(compose) }

    /** The diary's "+" and a method of the add-food sheet (past the notifications question and the water tip). */
    private fun addBy(method: String): Device {
        // Asked and shown once per app data, which the app's DataStore keeps for the run.
        for (text in listOf("Позже", "Понятно")) if (runCatching { device.waitFor(text, 3_000) }.isSuccess) device.click(text)
        Thread.sleep(500) // the tip's fade-out still covers the "+"
        // Returns the Device so that callers can keep chaining waitFor, click and photo.
        return device.click("Добавить").click(method)
    }

    /** Today's diary entries as the server holds them. */
    private fun entries(): List<JSONObject> {
        // Entries are collected at any depth, so the test does not depend on how the response
        // nests them.
        val out = mutableListOf<JSONObject>()
        // Any JSONObject that has dish_name counts as one entry and is not searched further. Other
        // objects are searched under every key, and arrays under every element. Strings and
        // numbers are ignored.
        fun walk(v: Any?) {
            when (v) {
                is JSONObject -> if (v.has("dish_name")) out += v else v.keys().forEach { walk(v.get(it)) }
                is JSONArray -> for (i in 0 until v.length()) walk(v.get(i))
            }
        }
        // LocalDate.now() uses the JVM's default time zone, which must match the day the app files
        // entries under.
        walk(JSONObject(AppHost.serverGet("diary/${LocalDate.now()}")))
        return out
    }

    /** Waits until the diary (its "+") is back on top. */
    private fun diary() = compose.waitUntil(10_000) {
        // The "+" is matched by content description. waitUntil throws if it has not appeared
        // within 10 s.
        compose.onAllNodes(hasContentDescription("Добавить")).fetchSemanticsNodes().isNotEmpty()
    }

    /** The colour of the gallery's photo [seed], which picks the server's answer to it. */
    private fun photo(seed: Int) = Color.rgb(seed, 120, 40)

    /** Waits for [n] entries on the server. */
    private fun awaitEntries(n: Int) = device.until(10_000) { entries().size == n }

    /**
     * The camera screen: the screen binds the back camera (a failed binding throws on the main looper); a
     * gallery photo gives dishes, and all of them go to the chosen meal.
     */
    @Test fun cameraAllItemsToChosenMeal() {
        addBy("Камера").waitFor("Вспышка авто").click("Галерея").photo(photo(1))
        device.waitFor("в дневник").click("Ужин")
        // The button is found by its label's ends, and the last such text is taken, so the test
        // does not depend on the number in the middle.
        val cta = device.texts().last { it.startsWith("Добавить") && it.endsWith("в дневник") }
        device.click(cta)
        diary()
        val added = entries()
        // The count of entries must equal the first number in the label. A label carrying 3
        // expects three entries; a label with no digits expects one.
        assertEquals(Regex("\\d+").find(cta)?.value?.toInt() ?: 1, added.size)
        // Choosing "Ужин" on the sheet must store meal_type "dinner" for every dish.
        assertTrue(added.all { it.getString("meal_type") == "dinner" })
    }

    /** The camera screen: Back on the result sheet brings the live camera back for another shot. */
    @Test fun cameraBackOnResultRetakes() {
        addBy("Камера").waitFor("Вспышка авто").click("Галерея").photo(photo(1))
        device.waitFor("в дневник")
        // The result sheet is a dialog, so Back is sent through that dialog's
        // OnBackPressedDispatcher on the UI thread.
        compose.runOnUiThread { (ShadowDialog.getLatestDialog() as ComponentDialog).onBackPressedDispatcher.onBackPressed() }
        device.waitFor("Вспышка авто")
        // The live camera is back, not the diary: the camera's own controls are shown again.
        assertTrue(device.shows("Галерея"))
    }

    /** The camera screen: the result opens into one card per dish; a wrongly recognised one is taken out, the rest added. */
    @Test fun cameraRemoveAWrongDish() {
        addBy("Камера").waitFor("Вспышка авто").click("Галерея").photo(photo(5))
        // The count is read before a dish is removed, because the label changes afterwards.
        val cta = device.waitFor("в дневник").texts().last { it.startsWith("Добавить") && it.endsWith("в дневник") }
        device.click("Состав блюд").click("Убрать из списка")
        // The label is read again, since removing a card lowers the number it carries.
        device.click(device.texts().last { it.startsWith("Добавить") && it.endsWith("в дневник") })
        diary()
        // One card was removed, so the server must end with one entry fewer than the first label
        // said.
        awaitEntries(Regex("\\d+").find(cta)!!.value.toInt() - 1)
    }

    /** The photo screen: one recognised dish is added on its own, then all of them. */
    @Test fun photoOneItemThenAll() {
        addBy("Фото").click("Выбрать фото").photo(photo(2))
        device.waitFor("Сохранить как рецепт").click("Добавить")
        // The single dish's own add must reach the server before "add all" is pressed.
        awaitEntries(1)
        device.click("Добавить всё в дневник").also { diary() }
        // Only at least two entries are required, so the exact total after one dish and then all
        // of them is left open.
        assertTrue(entries().size >= 2)
    }

    /** A recognised dish opens the recipe form with its name, and the form saves it as a recipe. */
    @Test fun recognisedDishIntoRecipeForm() {
        addBy("Фото").click("Выбрать фото").photo(photo(3))
        val shown = device.waitFor("Сохранить как рецепт").texts()
        device.click("Сохранить как рецепт").waitFor("Новый рецепт")
        // The form shows the name between brackets; trim strips them from both ends.
        val name = device.texts().first { it.startsWith("[") }.trim('[', ']')
        // The form's name must be one of the texts the result sheet showed for the photo.
        assertTrue(name in shown)
        device.click("Сохранить")
        // The recipes JSON is matched as compact text, with no space after the colon, for the
        // exact name.
        device.until { AppHost.serverGet("recipes/").contains("\"name\":\"$name\"") }
    }

    /**
     * An unsure dish of a photo is clarified by text and by voice, then saved as a recipe and added. The
     * sheet holds a text field, so the window is 320dp wide (robolectric#8460).
     */
    @Config(qualifiers = "w320dp-h891dp")
    @Test fun clarifyByTextAndVoiceSaveAsRecipe() {
        // By the server's photo rule, the photo's dish is of medium confidence.
        addBy("Камера").waitFor("Вспышка авто").click("Галерея").photo(photo(4))
        // The typed text ends with a comma, and the spoken phrase must be appended to it.
        device.click("Уточнить").type("Состав блюда", "гречка 200г,").click("Голосовой ввод").say("курица 100г")
        // This text can only appear if the spoken words were joined after the typed ones with a
        // single space.
        device.waitFor("гречка 200г, курица 100г").click("Рассчитать").click("Сохранить")
        awaitEntries(1)
        // The corrected dish, typed and spoken (buckwheat 200 g, 220 kcal; chicken 100 g, 165 kcal), as the
        // recipe and the entry, both under the recipe's name.
        val recipe = JSONObject(AppHost.serverGet("recipes/")).getJSONArray("recipes").getJSONObject(0)
        val entry = entries().single()
        assertTrue(recipe.getString("name").startsWith("Мой "))
        // The grams add up as 200 + 100 = 300, and the calories as 220 + 165 = 385.
        assertEquals(listOf(recipe.getString("name"), 300, 385), listOf(entry.getString("dish_name"), entry.getInt("portion_grams"), entry.getInt("calories")))
        assertEquals(listOf(300, 385), listOf(recipe.getInt("portion_grams"), recipe.getInt("calories")))
    }

    /** Free text is recognised and all dishes are added, the same dish once with its grams summed. */
    @Test fun freeText() {
        addBy("Текстом").type("#0", "гречка 100г, кефир 250мл, гречка 100г").click("Рассчитать КБЖУ")
        device.click("Добавить всё в дневник").also { diary() }
        val byName = entries().associateBy { it.getString("dish_name") }
        // "гречка 100г" was typed twice but yields one entry: 100 + 100 = 200 g and 220 kcal.
        assertEquals(setOf("Гречка варёная", "Кефир 1%"), byName.keys)
        assertEquals(200.0, byName.getValue("Гречка варёная").getDouble("portion_grams"), 0.01)
        assertEquals(220, byName.getValue("Гречка варёная").getInt("calories"))
    }

    /** The recognizer's answer is recognised; one dish is added, then all. */
    @Test fun voice() {
        addBy("Голосом").click("Сказать").say("банан 120г, кефир 250мл").waitFor("Банан").click("Добавить")
        awaitEntries(1)
        device.click("Добавить всё в дневник").also { diary() }
        // Banana alone was added first, then both dishes, so 1 + 2 = 3 entries: "add all" adds
        // again a dish already added on its own.
        assertEquals(3, entries().size)
    }

    /** A camera frame with a known product's code opens the add screen; an unknown code is shown. */
    @Test fun barcode() {
        addBy("Штрихкод").waitFor("Наведите камеру на штрихкод")
        // Twelve digits are given; EAN13Writer appends the check digit. Here 4·1 + 6·3 = 22, so
        // the check digit is (10 − 2) % 10 = 8, which is why the message shows 4600000000008.
        frame("460000000000")
        device.waitFor("Продукт со штрихкодом 4600000000008 не найден").click("Сканировать снова")
        frame("460700000001")
        // A 250 g portion at dinner. The expected 275 kcal means 110 kcal per 100 g, and 10.5 g of
        // protein means 4.2 g per 100 g.
        device.waitFor("Гречка варёная").type("Порция, г", "250").click("Ужин").click("Добавить в дневник")
        device.waitFor("добавлен в дневник")
        val e = entries().single()
        assertEquals(listOf("Гречка варёная", "dinner", 275), listOf(e.getString("dish_name"), e.getString("meal_type"), e.getInt("calories")))
        assertEquals(10.5, e.getDouble("protein"), 0.05)
    }

    /**
     * A popular product and a searched one are added with their portion. The portion dialog holds a text
     * field, which Robolectric settles only on a window at most 320dp wide (robolectric#8460).
     */
    @Config(qualifiers = "w320dp-h891dp")
    @Test fun popularAndSearch() {
        addBy("Текстом").click("Гречка варёная").click("Добавить в дневник")
        awaitEntries(1)
        device.type("#0", "творог").click("Творог 5%").type("Порция, г", "200").click("Добавить в дневник")
        awaitEntries(2)
        // The popular product is added with its preset portion at 110 kcal. Curd at 200 g gives
        // 242 kcal, that is 121 per 100 g. The order of the list is the order the server returns.
        assertEquals(listOf(110, 242), entries().map { it.getInt("calories") })
    }

    /** The camera's part: an EAN-13 frame (Y plane) handed to the scanner's frame analyzer. */
    private fun frame(digits: String) {
        // The bit matrix is 300 by 120, with the bars spread across its width.
        val m = EAN13Writer().encode(digits, BarcodeFormat.EAN_13, 300, 120)
        // Indices are row-major: x = i % width and y = i / width. A bar module becomes luma 0, and
        // a gap becomes −1, the byte 0xFF at full brightness. This packing is why the row stride
        // equals the width and the pixel stride is 1.
        val y = ByteArray(m.width * m.height) { i -> if (m.get(i % m.width, i / m.width)) 0 else -1 }
        // Only these getters are answered; every other method of the proxy returns null.
        val plane = proxy<ImageProxy.PlaneProxy> { name ->
            when (name) { "getBuffer" -> ByteBuffer.wrap(y); "getRowStride" -> m.width; "getPixelStride" -> 1; else -> null }
        }
        val image = proxy<ImageProxy> { name ->
            when (name) { "getPlanes" -> arrayOf(plane); "getWidth" -> m.width; "getHeight" -> m.height; else -> null }
        }
        val model = screenModel(FoodViewModel::class.java)
        // The analyzer's callback posts scanBarcode to the UI thread, and waitForIdle then lets
        // the screen show the result.
        BarcodeFrameAnalyzer { code -> compose.runOnUiThread { model.scanBarcode(code) } }.analyze(image)
        compose.waitForIdle()
    }

    /**
     * Each call is answered from the method's name alone, and its arguments are ignored.
     */
    private inline fun <reified T> proxy(crossinline answer: (String) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, _ -> answer(m.name) } as T

    /** The view model of the screen on top (its navigation entry's store, kept in the activity's store). */
    @Suppress("UNCHECKED_CAST", "RestrictedApi")
    private fun <T : ViewModel> screenModel(cls: Class<T>): T {
        // The navigation graph's view model is found in the activity's store by its simple class
        // name, because the test cannot refer to its type.
        val store = compose.activity.viewModelStore
        val nav = store.keys().map { store[it] }.first { it!!.javaClass.simpleName == "NavControllerViewModel" }!!
        // Its private viewModelStores map holds one store per back-stack entry; it is read by
        // reflection.
        val stores = nav.javaClass.getDeclaredField("viewModelStores").apply { isAccessible = true }.get(nav) as Map<String, ViewModelStore>
        // All view models of all entries are flattened, and the last one of cls is taken as the
        // top screen's. last() throws if none exists.
        return stores.values.flatMap { s -> s.keys().mapNotNull { s[it] } }.filterIsInstance(cls).last()
    }
}
