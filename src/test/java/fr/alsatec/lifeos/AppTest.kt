/*
 * Starts the app under the launcher and home categories and checks the labels on each first
 * screen: MAINTENANT with its focus and end-of-day actions, then AUJOURD'HUI with WIDGETS.
 */
package fr.alsatec.lifeos

import android.content.Intent
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @Test
    fun mainOpensOnNowAndLauncherOnHome() {
        val main = Screens.texts(Screens.start(Intent.CATEGORY_LAUNCHER))
        assertTrue(main.toString(), "MAINTENANT" in main && "ENTRER EN FOCUS" in main && "JOURNÉE TERMINÉE" in main)
        val home = Screens.texts(Screens.start(Intent.CATEGORY_HOME))
        assertTrue(home.toString(), "AUJOURD'HUI" in home && "WIDGETS" in home)
    }
}
