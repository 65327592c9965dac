package vpn.minapronet.com.eg

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import vpn.minapronet.com.eg.ui.activities.MainActivity
import java.io.File

/**
 * Starts the app as a user would (KNTApp, then MainActivity) and writes a screenshot of the main
 * screen. Not part of the test run: README names the command that starts it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class Launch {

    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The qualifiers give 411x891 dp at xxhdpi (3x), so the bitmap is 1233x2673 px.
        val root = activity.window.decorView.rootView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The screenshot system property overrides the path. A relative path resolves against the
        // working directory.
        val out = File(System.getProperty("screenshot", "target/main-screen.png")).absoluteFile
        out.parentFile?.mkdirs()
        // PNG is lossless, so the quality of 100 has no effect.
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot of the main screen: $out")
    }
}
