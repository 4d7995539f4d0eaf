// The start command's launcher (Robolectric plays the phone): starts the server replacement, launches
// KaliApplication and MainActivity, then runs the steps it is given, printing the screen's texts and writing
// target/start-N.png after each.
//   mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false [-Duser=signed-in] [-Dsteps="..."]
// -Duser=signed-in starts as a user who signed up and finished onboarding before (the diary); without it the
// phone is new (the onboarding splash). Steps, separated by ';': click:TEXT, type:LABEL=VALUE (or #N=VALUE for
// the N-th field), wait:TEXT, back, scroll:TEXT (the list until TEXT is composed), photo:RRGGBB (the picker just
// started answers with a photo of that colour), say:TEXT (the speech recognizer just started hears TEXT).
package host

import android.graphics.Color
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.renmeza.app.MainActivity
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class Start {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule val rules: RuleChain = AppHost.around(compose, signedIn = System.getProperty("user") == "signed-in")

    @Test fun start() {
        val device = Device(compose)
        val steps = System.getProperty("steps").orEmpty().split(';').map { it.trim() }.filter { it.isNotEmpty() }
        AppHost.email?.let { println("signed in as $it (password ${AppHost.PASSWORD})") }
        show(device, 0, "start")
        steps.forEachIndexed { i, step ->
            val arg = step.substringAfter(':')
            when (step.substringBefore(':')) {
                "click" -> device.click(arg)
                "type" -> device.type(arg.substringBefore('='), arg.substringAfter('='))
                "wait" -> device.waitFor(arg)
                "back" -> device.back()
                "scroll" -> device.scrollTo(arg)
                "photo" -> device.photo(Color.parseColor("#$arg"))
                "say" -> device.say(arg)
                else -> error("unknown step: $step")
            }
            show(device, i + 1, step)
        }
    }

    private fun show(device: Device, n: Int, step: String) {
        Thread.sleep(300)
        val png = File("target/start-$n.png")
        device.screenshot(png)
        println("== $n: $step ($png)")
        device.texts().forEach { println("  $it") }
    }
}
