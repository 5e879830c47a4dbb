/*
 * Runs the MAINTENANT screen and focus mode through MainActivity, BlockerActivity and
 * FocusService. Robolectric shadows control usage access, overlay permission, usage events and the
 * main looper. Store ties the pieces together: blocks are saved for today, then Store.startFocus
 * or the focus button begins focus, and the blocker and service must close once the stored focus
 * end marks it over. Screen tests advance time with the Compose main clock, and the service test
 * advances it with the main looper. The last test checks Schedule.current directly at fixed times.
 */
package fr.alsatec.lifeos

import android.app.AppOpsManager
import android.app.NotificationManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.os.Looper
import android.os.Process
import android.provider.Settings
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.time.Duration
import java.util.Calendar
import java.util.SimpleTimeZone
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

// MAINTENANT et le mode focus, pris comme l'app les enchaîne.
@RunWith(RobolectricTestRunner::class)
class NowTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val app: Context = ApplicationProvider.getApplicationContext()
    // Un bloc qui couvre toute la journée : il est toujours « en cours ».
    private val allDay = Block("00h00–24h00", "Écrire", "auteur", nn = true, id = "b1")

    /**
     * Store is initialised with the application context before any test seeds blocks.
     */
    @Before fun setUp() = Store.init(app)

    /**
     * Sets the usage-stats app-op for this app's uid and package, which controls whether focus
     * finds usage access granted.
     */
    private fun usageAccess(mode: Int) =
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, mode)

    /**
     * Writes focus_end 0 straight into the lifeos preferences. It uses commit, so the write is
     * done before the next step and focus counts as ended without going through Store.
     */
    private fun endFocus() = app.getSharedPreferences("lifeos", Context.MODE_PRIVATE).edit().putLong("focus_end", 0L).commit()

    @Test
    fun todaysBlocksAreCheckedByATap() {
        // Sans plan daté, le plan type du jour.
        Store.saveBlocks(Schedule.dayNameFor(0), listOf(allDay, Block("23h59", "Lire", "lecteur", id = "b2")))
        // The second block has only a start time, 23h59. With two blocks, checking one gives 50 %.
        ActivityScenario.launch(MainActivity::class.java)
        // The all-day block is underway, so the header shows its time range and its upper-cased
        // hat.
        rule.onNodeWithText("00h00–24h00  ·  AUTEUR").assertExists()
        rule.onNodeWithText("0 %").assertExists()
        rule.onNodeWithText("LIRE").performClick()
        rule.onNodeWithText("50 %").assertExists()
        assertEquals(setOf("b2"), Store.checks())
        // A second tap unchecks the block, which brings the set back to empty and the figure back
        // to 0 %.
        rule.onNodeWithText("LIRE").performClick()
        rule.onNodeWithText("0 %").assertExists()
        assertEquals(emptySet<String>(), Store.checks())
    }

    @Test
    fun focusAsksPermissionsThenStartsServiceAndBlocker() {
        Store.saveBlocks(Store.dateKey(0), listOf(allDay))
        // Usage access is denied and overlays are refused, so the focus button opens the
        // permission dialog instead of starting focus.
        usageAccess(AppOpsManager.MODE_IGNORED)
        ShadowSettings.setCanDrawOverlays(false)
        val sc = ActivityScenario.launch(MainActivity::class.java)
        rule.onNodeWithText("ENTRER EN FOCUS").performClick()
        rule.onNodeWithText("PERMISSIONS DU FOCUS").assertExists()
        rule.onNodeWithText("ACCÈS À L'USAGE").assertIsEnabled().performClick()
        // The button opens the system usage-access settings, and focus is still not started.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app as android.app.Application).nextStartedActivity.action)
        assertFalse(Store.focusActive())

        rule.onNodeWithText("FERMER").performClick()
        usageAccess(AppOpsManager.MODE_ALLOWED)
        ShadowSettings.setCanDrawOverlays(true)
        // Both permissions are now granted, so the same button starts focus on the current block
        // b1 and launches FocusService, then BlockerActivity.
        rule.onNodeWithText("ENTRER EN FOCUS").performClick()
        assertEquals("b1", Store.focusBlock()?.id)
        assertTrue(Store.focusActive())
        val shadowApp = shadowOf(app as android.app.Application)
        assertEquals(FocusService::class.java.name, shadowApp.nextStartedService.component?.className)
        assertEquals(BlockerActivity::class.java.name, shadowApp.nextStartedActivity.component?.className)
        // De retour dans l'app pendant le focus : l'écran bloquant revient.
        sc.moveToState(Lifecycle.State.STARTED)
        // Dropping to STARTED and then resuming runs onResume again, and that is the step expected
        // to relaunch the blocker.
        sc.moveToState(Lifecycle.State.RESUMED)
        assertEquals(BlockerActivity::class.java.name, shadowApp.nextStartedActivity.component?.className)
    }

    @Test
    fun blockerShowsTheBlockIgnoresBackAndClosesWhenFocusEnds() {
        Store.saveBlocks(Store.dateKey(0), listOf(allDay))
        Store.startFocus("b1")
        val sc = ActivityScenario.launch(BlockerActivity::class.java)
        rule.onNodeWithText("ÉCRIRE").assertExists()
        // An end time of 24h00 is displayed as 00h00.
        rule.onNodeWithText("Jusqu'à 00h00").assertExists()
        rule.onNodeWithText("Aucun contenu", substring = true).assertExists()
        // Back is consumed, so the activity is not finishing.
        sc.onActivity { it.onBackPressedDispatcher.onBackPressed(); assertFalse(it.isFinishing) }
        endFocus()
        // After focus ends, 1.5 s of Compose clock lets the blocker see this and finish.
        rule.mainClock.advanceTimeBy(1500)
        rule.waitForIdle()
        sc.onActivity { assertTrue(it.isFinishing) }
    }

    @Test
    fun focusServiceBringsTheBlockerBackThenStops() {
        Store.saveBlocks(Store.dateKey(0), listOf(allDay))
        Store.startFocus("b1")
        val service = Robolectric.buildService(FocusService::class.java).create().startCommand(0, 1).get()
        val shadowService = shadowOf(service)
        // The service went to the foreground with a notification, and the Notifs.CHANNEL channel
        // exists.
        assertNotNull(shadowService.lastForegroundNotification)
        assertNotNull(app.getSystemService(NotificationManager::class.java)!!.getNotificationChannel(Notifs.CHANNEL))
        val shadowApp = shadowOf(app as android.app.Application)
        // There is no foreign app in the usage events, so running the pending main-looper work
        // starts nothing.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowApp.nextStartedActivity)
        // Une autre app passe au premier plan.
        shadowOf(app.getSystemService(UsageStatsManager::class.java))
            .addEvent("com.autre.app", System.currentTimeMillis() - 500, UsageEvents.Event.ACTIVITY_RESUMED)
        // An event 500 ms old plus 1.1 s of looper time lets the service see another app in front
        // and bring the blocker back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        assertEquals(BlockerActivity::class.java.name, shadowApp.nextStartedActivity.component?.className)
        endFocus()
        // Once focus has ended, the next 1.1 s of looper time must make the service stop itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        assertTrue(shadowService.isStoppedBySelf)
    }

    @Test
    fun headerMovesOnWhenTheBlockEndsWhileShown() {
        // Un fuseau où il est midi, puis le même instant une demi-heure plus loin : le premier bloc est fini.
        val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        // This offset in ms puts local time at noon: 12 h minus the current UTC hour and minute.
        // At 09:20 UTC it gives (720 − 560) × 60,000 = +2 h 40; at 14:00 UTC it gives −2 h.
        // Seconds are left as they are.
        val noon = (12 * 60 - utc.get(Calendar.HOUR_OF_DAY) * 60 - utc.get(Calendar.MINUTE)) * 60_000
        val before = TimeZone.getDefault()
        // The default time zone applies to the whole process, so it is restored in finally even
        // when an assertion fails.
        try {
            TimeZone.setDefault(SimpleTimeZone(noon, "midi"))
            Store.saveBlocks(Store.dateKey(0), listOf(Block("11h00–12h15", "Appel client", "pro", id = "b1"), Block("12h30–13h00", "Déjeuner", "moi", id = "b2")))
            ActivityScenario.launch(MainActivity::class.java)
            rule.onNodeWithText("11h00–12h15  ·  PRO").assertExists()
            // Half an hour later, the block ending at 12h15 is over, and 12h30–13h00 must become
            // the header.
            TimeZone.setDefault(SimpleTimeZone(noon + 30 * 60_000, "midi et demie"))
            // 15 s of Compose clock lets the shown screen pick up the new time without being
            // relaunched.
            rule.mainClock.advanceTimeBy(15_000)
            rule.onNodeWithText("12h30–13h00  ·  MOI").assertExists()
        } finally { TimeZone.setDefault(before) }
    }

    @Test
    fun currentIsTheBlockUnderwayElseTheNextElseDone() {
        // The blocks are out of time order and one has no time range, so the result must follow
        // start times, not list positions.
        val day = listOf(Block("09h00–10h00", "a", ""), Block("14h00–15h30", "b", ""), Block("sans heure", "c", ""), Block("11h00–12h00", "d", ""))
        fun at(h: Int, m: Int) = Schedule.current(day, Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, h); set(Calendar.MINUTE, m) })
        // Before 09h00, the next block is index 0.
        assertEquals(Schedule.Current("next", 0), at(8, 0))
        // The start time counts as inside the block.
        assertEquals(Schedule.Current("now", 0), at(9, 0))
        // The end time is excluded: at 10h00 block a is over, and the next block is d at 11h00,
        // index 3, even though b comes earlier in the list.
        assertEquals(Schedule.Current("next", 3), at(10, 0))
        assertEquals(Schedule.Current("now", 1), at(15, 29))
        // At 15h30 b has ended and nothing follows, so the result is done with index −1, the same
        // as for an empty day.
        assertEquals(Schedule.Current("done", -1), at(15, 30))
        assertEquals(Schedule.Current("done", -1), Schedule.current(emptyList()))
    }
}
