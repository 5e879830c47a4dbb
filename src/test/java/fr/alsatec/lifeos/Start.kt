package fr.alsatec.lifeos

import android.content.Intent
import fr.alsatec.lifeos.stubs.SupabaseStub
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

// The start: `mvn -B test -Dtest=Start`. Starts the Supabase stand-in, then the launcher and
// the app as the system would, and prints what each screen shows (screenshots in target/screens/).
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        val stub = SupabaseStub.start()
        println("Supabase stand-in: ${stub.url}")
        // HOME resolves the launcher activity and LAUNCHER the app's main one; each name also
        // names its PNG.
        for ((name, category) in listOf("launcher" to Intent.CATEGORY_HOME, "main" to Intent.CATEGORY_LAUNCHER)) {
            val a = Screens.start(category)
            println("== $name: " + Screens.texts(a).joinToString(" | "))
            println("   screenshot: " + Screens.screenshot(a, name))
        }
        stub.stop()
    }
}
