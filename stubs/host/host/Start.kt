// Stands in for an Android device: starts the backend stand-in (server.StubServer), runs the app's
// MainActivity under Robolectric with the section named on the command line (MENU by default), saves
// target/screen-<SECTION>.png and prints the texts on screen.
package host

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.presentation.feature.main.activity.MainActivity
import controller.FoodSoulController
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.StubServer
import java.io.File
import kotlin.system.exitProcess

fun main(args: Array<String>) {
    val server = startStandIn()
    System.setProperty("section", args.firstOrNull() ?: "MENU")
    val result = JUnitCore.runClasses(StartRun::class.java)
    result.failures.forEach { System.err.println(it.trace) }
    server.stopStandIn()
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

/** Starts the backend stand-in and points the app's controller at it. */
fun startStandIn(): StubServer =
    StubServer().start().also { System.setProperty(FoodSoulController.API_URL_PROPERTY, it.url) }

fun StubServer.stopStandIn() {
    System.clearProperty(FoodSoulController.API_URL_PROPERTY)
    stop()
}

/** Base of the test classes that talk to the backend stand-in: one stand-in per class. */
abstract class StandInTest {
    companion object {
        lateinit var server: StubServer

        @BeforeClass @JvmStatic
        fun startServer() { server = startStandIn() }

        @AfterClass @JvmStatic
        fun stopServer() = server.stopStandIn()
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartRun {
    @Test
    fun start() {
        val section = MenuTypeItem.valueOf(System.getProperty("section").uppercase())
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra(MainActivity.EXTRA_TYPE_ITEM, section)
        val root = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().window.decorView
        // The images (Glide) arrive after the data.
        repeat(3) { settle() }
        val file = File("target/screen-$section.png")
        screenshot(root, file)
        println("Screenshot: ${file.absolutePath}")
        println("Texts on screen:")
        texts(root).forEach { println("  $it") }
    }
}

/** Lets the requests in flight answer and their callbacks run on the main looper. */
fun settle() = repeat(20) {
    shadowOf(Looper.getMainLooper()).idle()
    Thread.sleep(25)
}

fun texts(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

fun screenshot(view: View, file: File) {
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    file.parentFile.mkdirs()
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
}
