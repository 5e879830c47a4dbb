/*
 * Lets tests launch an app activity by intent category and read back what it shows. start resolves
 * the activity and runs it through Robolectric. texts and screenshot first idle the main looper so
 * queued work has run. texts then walks the Compose semantics tree found among the window's views,
 * and screenshot draws the decor view to a PNG.
 */
package fr.alsatec.lifeos

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.io.File
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper

// Test helpers: what a Compose activity shows, as text and as a PNG.
object Screens {
    // Starts the activity that the manifest gives for MAIN + this category, as the system would.
    fun start(category: String): Activity {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(category).setPackage("fr.alsatec.lifeos")
        // The !! fails the call with a NullPointerException when nothing in the package answers
        // MAIN with that category.
        val info = ApplicationProvider.getApplicationContext<android.content.Context>().packageManager.resolveActivity(intent, 0)!!.activityInfo
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(info.name) as Class<Activity>
        // setClassName makes the intent explicit for the resolved class, and setup() takes the
        // activity to resumed and visible before get() returns it.
        return Robolectric.buildActivity(cls, intent.setClassName(info.packageName, info.name)).setup().get()
    }

    /**
     * Depth-first search for the first view that is a ViewRootForTest, the Compose host. It gives
     * null when there is none, and texts then returns an empty list.
     */
    private fun composeRoot(v: View): ViewRootForTest? =
        v as? ViewRootForTest ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { composeRoot(g.getChildAt(it)) } }

    // Every text on screen, in drawing order.
    fun texts(a: Activity): List<String> {
        ShadowLooper.idleMainLooper()
        val out = mutableListOf<String>()
        fun walk(n: SemanticsNode) {
            n.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
            n.config.getOrNull(SemanticsProperties.EditableText)?.let { out += it.text }
            n.children.forEach(::walk)
        }
        composeRoot(a.window.decorView)?.semanticsOwner?.unmergedRootSemanticsNode?.let(::walk)
        return out
    }

    fun screenshot(a: Activity, name: String): File {
        ShadowLooper.idleMainLooper()
        val v = a.window.decorView
        val bmp = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        v.draw(Canvas(bmp))
        return File("target/screens/$name.png").apply { parentFile!!.mkdirs(); outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) } }
    }
}
