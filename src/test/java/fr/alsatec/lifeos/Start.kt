package fr.alsatec.lifeos

import android.app.Activity
import fr.alsatec.lifeos.stubs.SupabaseStub
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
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
        for ((name, cls) in listOf("launcher" to LauncherActivity::class.java, "main" to MainActivity::class.java)) {
            val a: Activity = Robolectric.buildActivity(cls).setup().get()
            println("== $name: " + Screens.texts(a).joinToString(" | "))
            println("   screenshot: " + Screens.screenshot(a, name))
        }
        stub.stop()
    }
}
