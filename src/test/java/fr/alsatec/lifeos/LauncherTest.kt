/*
 * Exercises LauncherActivity, the home screen, by building it with Robolectric and driving it
 * through the empty Compose rule. install() registers fake launchable apps through the shadow
 * package manager. The StartingLauncherApps and ExpandingStatusBar shadows record shortcut starts
 * and status bar expansions in fields that the tests read or reset. Tests seed blocks and events
 * in Store before start(), then read back checks, focus state and the stored launcher layout. The
 * app field is set when the test instance is built, so Store is initialised and the first-run tour
 * is marked done before any activity starts.
 */
package fr.alsatec.lifeos

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.LauncherApps
import android.content.pm.PackageInfo
import android.content.pm.ShortcutInfo
import android.os.Process
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import fr.alsatec.lifeos.stubs.ExpandingStatusBar
import fr.alsatec.lifeos.stubs.StartingLauncherApps
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp", shadows = [StartingLauncherApps::class, ExpandingStatusBar::class])
class LauncherTest {
    @get:Rule val ui = createEmptyComposeRule()
    // La visite du premier lancement est déjà faite (TourTest la suit).
    private val app: Context = ApplicationProvider.getApplicationContext<Context>().also { Store.init(it); Store.putRaw(TourState.DONE, "1") }

    /**
     * Runs the activity through create, start and resume and returns it, so tests can read the
     * intents it started.
     */
    private fun start() = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()

    // Une appli lançable, comme le système l'installerait.
    private fun install(pkg: String, label: String) {
        val spm = shadowOf(app.packageManager)
        val ai = ApplicationInfo().apply { packageName = pkg }
        val act = ActivityInfo().apply { packageName = pkg; name = "$pkg.Main"; nonLocalizedLabel = label; applicationInfo = ai; exported = true }
        spm.installPackage(PackageInfo().apply { packageName = pkg; applicationInfo = ai })
        spm.addOrUpdateActivity(act)
        // The activity is exported and has a MAIN/LAUNCHER filter, so queries for launchable
        // activities return it under the given label.
        spm.addIntentFilterForActivity(act.componentName, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    private fun longPress(text: String) = ui.onNodeWithText(text).performTouchInput { longClick() }
    private fun click(text: String) = ui.onNodeWithText(text).performClick()

    @Test
    fun clockLongPressPicksTheAppThatATapOpens() {
        install("com.ex.clock", "Horloge")
        val a = start()
        // The clock is the node whose text contains a colon. Long-pressing it opens the app
        // choice, which lists labels in lower case.
        ui.onNode(hasText(":", substring = true)).performTouchInput { longClick() }
        click("horloge")
        ui.onNode(hasText(":", substring = true)).performClick()
        // A plain tap on the clock afterwards must launch the chosen package.
        assertEquals("com.ex.clock", shadowOf(a).nextStartedActivity.`package`)
    }

    @Test
    fun blocksCheckAndTheirMenuStartsFocusThatFreezesChecks() {
        // Both blocks span the whole day, so each one is underway whenever the test runs.
        Store.saveBlocks(Store.dateKey(0), listOf(Block("00h00–23h59", "Lire", "moi", id = "b1"), Block("00h00–23h59", "Courir", "moi", id = "b2")))
        // Usage access and overlay drawing are granted in advance, so the focus entry starts focus
        // without the permission dialog.
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
        ShadowSettings.setCanDrawOverlays(true)
        start()
        click("LIRE")
        assertEquals(setOf("b1"), Store.checks())
        longPress("COURIR")
        click("ENTRER EN FOCUS")
        assertTrue(Store.focusActive() && shadowOf(app as android.app.Application).nextStartedService.component!!.className.endsWith("FocusService"))
        // While focus is running, tapping a block leaves the checks unchanged.
        click("LIRE")
        assertEquals(setOf("b1"), Store.checks())
    }

    @Test
    fun upcomingListsTomorrowAndOpensThePlanUntilBack() {
        Store.addEvent(Store.dateKey(1), "10h00", "Dentiste", false, "none", 1, "")
        val a = start()
        ui.onNodeWithText("À VENIR").assertExists()
        // Tapping an upcoming event leaves the home view for the plan, and back returns to home.
        click("DENTISTE")
        ui.onNodeWithText("AUJOURD'HUI").assertDoesNotExist()
        a.onBackPressedDispatcher.onBackPressed()
        ui.onNodeWithText("AUJOURD'HUI").assertExists()
    }

    @Test
    fun homeRereadsWhatTheAppChangedWhenBackInFront() {
        Store.saveBlocks(Store.dateKey(0), listOf(Block("00h00–23h59", "Lire", "moi", id = "b1")))
        val home = Robolectric.buildActivity(LauncherActivity::class.java).setup()
        ui.onNodeWithText("0 / 1").assertExists()
        // L'app passe devant le launcher ; LIRE y est coché sur MAINTENANT.
        home.pause().stop()
        // MainActivity is built while home is stopped. Tapping the block's time checks the block,
        // then the activity is destroyed.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        click("00h00–23h59")
        main.pause().stop().destroy()
        // When home comes back through restart, start and resume, it must read Store again, so the
        // counter goes from 0 / 1 to 1 / 1.
        home.restart().start().resume()
        ui.onNodeWithText("1 / 1").assertExists()
    }

    @Test
    fun pinAppMakeFolderPutItInOpenAndRemove() {
        install("com.ex.notes", "Carnet")
        start()
        // Drawer labels are lower case, so the app is found as carnet, and pinning puts it on the
        // home screen.
        click("APPS"); longPress("carnet"); click("ÉPINGLER SUR L'ACCUEIL")
        ui.onNodeWithText("carnet").assertExists()
        // This is the only text field on home; "+" creates a folder from it, shown as ▸ travail.
        ui.onNode(hasSetTextAction()).performTextInput("Travail"); click("+")
        // Long-pressing the pinned app offers the folders, and picking TRAVAIL moves the app from
        // the top level into that folder.
        longPress("carnet"); click("TRAVAIL")
        ui.onNodeWithText("carnet").assertDoesNotExist()
        click("▸ travail")
        ui.onNodeWithText("carnet").assertExists()
        // Deleting the folder also removes the app inside it, so the stored launcher layout is an
        // empty JSON array.
        click("SUPPRIMER LE DOSSIER")
        ui.onNodeWithText("▸ travail").assertDoesNotExist()
        assertEquals("[]", Store.raw("launcher"))
    }

    @Test
    fun drawerSearchesAndLaunches() {
        install("com.ex.alpha", "Alpha Cam"); install("com.ex.beta", "Beta Mail")
        val a = start()
        click("APPS")
        // Filtering on beta hides alpha cam. Launching beta mail also closes the drawer, since
        // AUJOURD'HUI shows again.
        ui.onNode(hasSetTextAction()).performTextInput("beta")
        ui.onNodeWithText("alpha cam").assertDoesNotExist()
        click("beta mail")
        assertEquals("com.ex.beta", shadowOf(a).nextStartedActivity.`package`)
        ui.onNodeWithText("AUJOURD'HUI").assertExists()
    }

    @Test
    fun appMenuShortcutStartsIt() {
        install("com.ex.mail", "Mail")
        val la = shadowOf(app.getSystemService(LauncherApps::class.java))
        // LauncherApps shortcut queries need the host permission, so it is granted before the
        // activity starts.
        la.setHasShortcutHostPermission(true)
        la.addDynamicShortcut(ShortcutInfo.Builder(app.createPackageContext("com.ex.mail", 0), "new").setShortLabel("Nouveau message")
            .setIntent(Intent(Intent.ACTION_VIEW)).build())
        start()
        click("APPS"); longPress("mail"); click("RACCOURCIS"); click("nouveau message")
        // The shadow records the ids of the shortcuts it was asked to start, and only "new" is
        // expected.
        assertEquals(listOf("new"), StartingLauncherApps.started)
    }

    @Test
    fun pullDownOpensNotifications() {
        // The counter is kept outside the test instance, so it is reset before the drag.
        ExpandingStatusBar.expanded = 0
        start()
        // Four moves of 60 pixels drag 240 pixels down from the clock's centre, and this must
        // expand the status bar exactly once.
        ui.onNode(hasText(":", substring = true)).performTouchInput { down(center); repeat(4) { moveBy(Offset(0f, 60f)) }; up() }
        assertEquals(1, ExpandingStatusBar.expanded)
    }
}
