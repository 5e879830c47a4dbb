package fr.alsatec.lifeos

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @Test
    fun mainOpensOnNowAndLauncherOnHome() {
        val main = Screens.texts(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        assertTrue(main.toString(), "MAINTENANT" in main && "ENTRER EN FOCUS" in main && "JOURNÉE TERMINÉE" in main)
        val home = Screens.texts(Robolectric.buildActivity(LauncherActivity::class.java).setup().get())
        assertTrue(home.toString(), "AUJOURD'HUI" in home && "WIDGETS" in home)
    }
}
