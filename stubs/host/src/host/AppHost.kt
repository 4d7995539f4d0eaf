// Stand-in for the device the app runs on: Robolectric plays it, and this host does what the phone and its
// user would do around the app (the keystore, a back camera, a speech recognizer, the server replacement, a user
// who signed up earlier, taps, typing, Back, a picked photo, spoken words, reading the screen and a screenshot).
// Start.kt and the job tests drive the app through it.
package host

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Rect
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.net.Uri
import android.os.Looper
import android.speech.RecognizerIntent
import android.util.Size
import androidx.activity.ComponentActivity
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.core.view.drawToBitmap
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import com.google.firebase.FirebaseApp
import com.renmeza.app.R
import com.renmeza.app.data.network.AuthInterceptor
import com.renmeza.app.data.network.NetworkModule
import com.renmeza.app.data.repository.AuthRepository
import com.renmeza.app.ui.navigation.DataStoreEntryPoint
import com.renmeza.app.ui.navigation.OnboardingPrefs
import com.renmeza.app.ui.navigation.TokenManagerEntryPoint
import dagger.hilt.android.EntryPointAccessors
import java.io.File
import java.util.UUID
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.StreamConfigurationMapBuilder
import stubserver.StubServer

object AppHost {
    const val PASSWORD = "secret1"
    val app: Application get() = ApplicationProvider.getApplicationContext()

    /** The e-mail of the user [around] signed in, if it did. */
    var email: String? = null
        private set

    /**
     * The rules around MainActivity's compose rule: the server first, then, when [signedIn], a user who signed
     * up and finished onboarding before; without it the phone is new.
     */
    fun around(compose: TestRule, signedIn: Boolean): RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            boot()
            // The app's DataStore is one per process under Robolectric, so a former test's flags would outlive
            // its phone: this phone's preferences start empty.
            runBlocking { EntryPointAccessors.fromApplication(app, DataStoreEntryPoint::class.java).dataStore().edit { it.clear() } }
            email = if (signedIn) signedInUser() else null
        }
    }).around(compose)

    /** The server the app reaches, before the app's activity starts (the keystore is there from the JVM's start). */
    fun boot() {
        StubServer.ensureStarted()
        // WorkManager too is made once per process: a former test's instance would run this app's workers
        // with that app's graph, so this phone's app makes its own.
        for (field in listOf("sDelegatedInstance", "sDefaultInstance")) {
            WorkManagerImpl::class.java.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        // CameraX as well: a former test's instance knows that phone's cameras, so this phone's app starts its own.
        ProcessCameraProvider.shutdown().get()
        backCamera()
        // The phone's speech recognizer, which the voice screens and sheets start.
        shadowOf(app.packageManager).addResolveInfoForIntent(
            Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "speech"; name = "Recognizer" } },
        )
        // And Firebase, which KaliApplication's init found already made by a former test's app (writing that
        // phone's files): this phone's app gets its own, initialised as KaliApplication does.
        if (FirebaseApp.getInstance().applicationContext !== app) {
            FirebaseApp.clearInstancesForTest()
            FirebaseApp.initializeApp(app)
        }
    }

    /** The phone's back camera as Camera2 reports it, and the user's leave to use it. */
    private fun backCamera() {
        // The camera permission is granted outright, where a device would ask the user.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val c = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(c).apply {
            set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
            set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED)
            set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, intArrayOf(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE))
            set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
            set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, Rect(0, 0, 1920, 1440))
            set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true)
            // Formats as the camera's HAL names them: BLOB (JPEG), IMPLEMENTATION_DEFINED (PRIVATE), YCbCr_420_888.
            set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder().apply {
                // A single back camera, id 0, with these fixed characteristics and the same three
                // sizes for each format; a real phone reports its own cameras and sizes.
                for (format in listOf(0x21, 0x22, 0x23)) {
                    for (s in listOf(Size(1920, 1440), Size(640, 480), Size(320, 240))) addOutputSize(format, s)
                }
            }.build())
        }
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", c)
    }

    /**
     * A user who signed up and went through onboarding earlier on this phone: registered through the app's
     * AuthRepository into the app's TokenManager, and the onboarding flag set where KaliNavHost reads it.
     */
    fun signedInUser(): String {
        val email = "u${UUID.randomUUID().toString().take(8)}@example.com"
        val tokens = EntryPointAccessors.fromApplication(app, TokenManagerEntryPoint::class.java).tokenManager()
        val retrofit = NetworkModule.provideRetrofit(
            app, NetworkModule.provideOkHttpClient(AuthInterceptor(tokens)), NetworkModule.provideMoshi(),
        )
        runBlocking {
            AuthRepository(NetworkModule.provideAuthApiService(retrofit), tokens).register(email, PASSWORD)
            EntryPointAccessors.fromApplication(app, DataStoreEntryPoint::class.java).dataStore()
                .edit { it[OnboardingPrefs.COMPLETED] = true }
        }
        return email
    }

    /** What the server holds, read through its API as the signed-in user (a GET of [path], e.g. "water/2026-12-15"). */
    fun serverGet(path: String): String = serverCall("GET", path)

    /**
     * A call to the server's API as the signed-in user, as another phone of the user or the server's own jobs
     * would make it; [json] is the body of a POST.
     */
    fun serverCall(method: String, path: String, json: String? = null): String {
        val token = EntryPointAccessors.fromApplication(app, TokenManagerEntryPoint::class.java).tokenManager().accessToken
        val request = Request.Builder().url(app.getString(R.string.api_base_url) + path)
            .header("Authorization", "Bearer $token").method(method, json?.toRequestBody("application/json".toMediaType())).build()
        // A plain OkHttpClient with only the bearer header, so none of the app's interceptors act
        // on this call; an error status still returns its body, since execute does not throw on
        // one.
        return OkHttpClient().newCall(request).execute().use { it.body!!.string() }
    }
}

/** The user's hands and eyes on the running activity. */
class Device(private val compose: AndroidComposeTestRule<*, out ComponentActivity>) {

    private fun matcher(text: String) = hasText(text) or hasContentDescription(text)

    private fun nodes(m: SemanticsMatcher) = compose.onAllNodes(m).fetchSemanticsNodes()

    fun shows(text: String): Boolean {
        compose.waitForIdle()
        return nodes(matcher(text)).isNotEmpty() || nodes(hasText(text, substring = true)).isNotEmpty()
    }

    /** Waits (main looper and real time) until [text] is on the screen. */
    fun waitFor(text: String, millis: Long = 15_000): Device {
        compose.waitUntil(millis) {
            nodes(matcher(text)).isNotEmpty() || nodes(hasText(text, substring = true)).isNotEmpty()
        }
        return this
    }

    /** Taps the last node showing [text] (the one drawn on top). */
    fun click(text: String): Device {
        waitFor(text)
        val all = compose.onAllNodes(matcher(text))
        val node = if (nodes(matcher(text)).isNotEmpty()) all else compose.onAllNodes(hasText(text, substring = true))
        val last = node.fetchSemanticsNodes().size - 1
        runCatching { node[last].performScrollTo() }
        node[last].performClick()
        compose.waitForIdle()
        return this
    }

    /** Types [value] into the text field labelled [label], or into the [label]-th field ("#0", "#1"...). */
    fun type(label: String, value: String): Device {
        val fields = if (label.startsWith("#")) compose.onAllNodes(hasSetTextAction())
            .get(label.drop(1).toInt()) else compose.onAllNodes(hasSetTextAction() and hasText(label, substring = true))[0]
        fields.performTextReplacement(value)
        compose.waitForIdle()
        return this
    }

    fun back(): Device {
        // Back goes straight to the dispatcher's onBackPressed, not through a key event or gesture
        // as on a device.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        compose.waitForIdle()
        return this
    }

    /** Every text and description on the screen, in drawing order. */
    fun texts(): List<String> {
        compose.waitForIdle()
        val out = mutableListOf<String>()
        fun walk(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
            node.config.getOrNull(SemanticsProperties.EditableText)?.let { out += "[${it.text}]" }
            node.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { out += "($it)" }
            node.children.forEach(::walk)
        }
        compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().forEach(::walk)
        return out.filter { it.isNotBlank() }
    }

    /** The activity's window as a PNG. */
    fun screenshot(file: File) {
        var bitmap: Bitmap? = null
        compose.mainClock.advanceTimeBy(1_000) // past the screen's enter transition
        compose.waitForIdle()
        compose.runOnUiThread { bitmap = compose.activity.window.decorView.drawToBitmap() }
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap!!.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Taps the switch (or other toggle) on the same line as [label], as a finger on that row's switch does. */
    fun toggle(label: String): Device {
        waitFor(label)
        runCatching { compose.onAllNodes(matcher(label)).onLast().performScrollTo() }
        compose.waitForIdle()
        val row = nodes(matcher(label)).last().boundsInRoot
        val toggles = compose.onAllNodes(isToggleable())
        // Picks the first toggle whose vertical centre lies within the label's row, at any
        // horizontal position, whereas a finger taps one point.
        val i = toggles.fetchSemanticsNodes().indexOfFirst { it.boundsInRoot.center.y in row.top..row.bottom }
        toggles[i].performClick()
        compose.waitForIdle()
        return this
    }

    /**
     * Taps [text] with the screen's clock held, then runs the clock on in steps of real time (the app's calls
     * answer meanwhile) until [until] shows and its transition is over; then lets the clock run freely again.
     */
    fun clickAndSettle(text: String, until: String, millis: Long = 20_000): Device {
        compose.mainClock.autoAdvance = false
        try {
            click(text)
            val end = System.currentTimeMillis() + millis
            do {
                Thread.sleep(250)
                compose.runOnUiThread { shadowOf(Looper.getMainLooper()).idle() }
                compose.mainClock.advanceTimeBy(250, ignoreFrameDuration = true)
            } while (nodes(matcher(until)).isEmpty() && System.currentTimeMillis() < end)
            compose.mainClock.advanceTimeBy(1_000)
        } finally {
            compose.mainClock.autoAdvance = true
        }
        return this
    }

    /** Waits until [check] holds, idling the app between looks: its network replies resume on the main looper. */
    fun until(millis: Long = 15_000, check: () -> Boolean): Device {
        compose.waitUntil(millis) { compose.waitForIdle(); check() }
        return this
    }

    /** The gallery picker the app has just started answers with a small JPEG of the colour [argb]. */
    fun photo(argb: Int): Device {
        val bmp = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(argb) }
        val file = File(AppHost.app.cacheDir, "photo-${Integer.toHexString(argb)}.jpg")
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The picker answers with a file: Uri to a JPEG in the cache directory; a device's picker
        // answers with a content: Uri.
        return answer(Intent.ACTION_GET_CONTENT, Intent().setData(Uri.fromFile(file)))
    }

    /** The speech recognizer the app has just started answers with [text]. */
    fun say(text: String): Device = answer(
        RecognizerIntent.ACTION_RECOGNIZE_SPEECH, Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf(text)),
    )

    /** The other app's answer to the latest activity the screen started for a result with [action]. */
    private fun answer(action: String, data: Intent): Device {
        compose.waitForIdle()
        val shadow = shadowOf(compose.activity)
        var started = shadow.nextStartedActivityForResult
        while (started.intent.action != action) started = shadow.nextStartedActivityForResult
        // The answer is always RESULT_OK, whereas on a device the user can also cancel the picker
        // or recognizer.
        shadow.receiveResult(started.intent, Activity.RESULT_OK, data)
        compose.waitForIdle()
        return this
    }

    /** Scrolls the screen's last scrollable list until a node showing [text] is composed (lazy lists compose only what is in view). */
    fun scrollTo(text: String): Device {
        compose.onAllNodes(hasScrollToNodeAction()).let { it[it.fetchSemanticsNodes().size - 1] }.performScrollToNode(matcher(text))
        compose.waitForIdle()
        return this
    }
}
