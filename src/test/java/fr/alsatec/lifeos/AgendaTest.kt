/*
 * Drives the agenda on MainActivity's PLAN screen with Compose test actions, then checks what
 * Store and Schedule hold. Events seeded with Store.addEvent before plan() are listed when the
 * screen opens, so seeding must come first. Stored events are JSON objects whose keys d, t, rec,
 * ri, rd and ex the tests read as date, time, recurrence, interval, weekdays and excluded dates.
 * The last test calls Schedule.eventOccursOn directly against fixed dates.
 */
package fr.alsatec.lifeos

import android.Manifest
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import fr.alsatec.lifeos.stubs.CalendarProviderStub
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class AgendaTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private val today get() = Store.dateKey(0)
    private fun plan() = rule.onNodeWithText("PLAN").performClick()
    private fun text(t: String) = rule.onNodeWithText(t)
    private fun field(label: String) = rule.onNode(hasSetTextAction() and hasText(label))
    /**
     * The day is set to the 15th before the months are shifted, so month(-1) gives the same day
     * that the first test taps.
     */
    private fun month(add: Int) = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 15); add(Calendar.MONTH, add) }
    private fun monthName(add: Int) = SimpleDateFormat("MMMM yyyy", Locale.FRANCE).format(month(add).time).uppercase()

    @Test
    fun monthNavigationAndSelectingADay() {
        plan()
        text(monthName(0)).assertExists()
        text("›").performClick()
        text(monthName(1)).assertExists()
        text("‹").performClick(); text("‹").performClick()
        text(monthName(-1)).assertExists()
        // A draft typed into the form must be dropped when another day is picked.
        field("ÉVÉNEMENT").performTextInput("Brouillon")
        text("15").performClick()
        text("ÉVÉNEMENTS DU ${frDate(keyOf(month(-1))).uppercase()} — APPUI LONG POUR ÉDITER").assertExists()
        text("Brouillon").assertDoesNotExist()
    }

    @Test
    fun addWeeklyEventAndFindItAfterRecreate() {
        plan()
        field("HEURE").performTextInput("7h30")
        field("ÉVÉNEMENT").performTextInput("Yoga")
        text("↻ UNE FOIS").performClick()
        text("↻ CHAQUE JOUR").performClick()
        text("+").performClick()
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, and (d + 5) % 7 turns it into a
        // Monday-first index, so Monday 2 gives 0 and Sunday 1 gives 6.
        val w = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7
        // Several clickable nodes can share a weekday label, so the count of earlier FR_DAYS
        // entries equal to FR_DAYS[w] picks the node for index w.
        rule.onAllNodes(hasText(FR_DAYS[w]) and hasClickAction())[FR_DAYS.take(w).count { it == FR_DAYS[w] }].performClick()
        text("AJOUTER LE ${frDate(today).uppercase()}").performClick()
        rule.activityRule.scenario.recreate()
        text("YOGA").assertExists()
        val e = Store.events().single()
        // The stored record must be weekly, with interval 2, on weekday w only, starting today.
        assertEquals("$today 7h30 weekly 2 $w", "${e["d"]} ${e["t"]} ${e["rec"]} ${e["ri"]} ${e["rd"]}")
    }

    @Test
    fun longPressLoadsAndEditingThisDateOnlyLeavesTheSeries() {
        Store.addEvent(today, "8h00", "Course", false, "daily", 1, "")
        plan()
        text("COURSE").performTouchInput { longClick() }
        field("ÉVÉNEMENT").assert(hasText("Course")).performTextClearance()
        field("ÉVÉNEMENT").performTextInput("Sprint")
        text("MODIFIER L'ÉVÉNEMENT").performClick()
        // The series is still stored under its old name, and it must skip today but still occur
        // tomorrow.
        text("CE ${frDate(today).uppercase()} SEULEMENT").performClick()
        text("SPRINT").assertExists()
        text("COURSE").assertDoesNotExist()
        val series = Store.events().first { it.optString("n") == "Course" }
        assertTrue(!Schedule.eventOccursOn(series, today) && Schedule.eventOccursOn(series, Store.dateKey(1)))
    }

    @Test
    fun crossDeletesOneOffAndWholeSeries() {
        Store.addEvent(today, "9h00", "Dentiste", false, "none", 1, "")
        Store.addEvent(today, "10h00", "Marche", false, "daily", 1, "")
        plan()
        // The 9h00 one-off is expected to own the first ✕, and it is removed at once with no
        // choice offered.
        rule.onAllNodesWithText("✕")[0].performClick()
        text("DENTISTE").assertDoesNotExist()
        text("Événement supprimé").assertExists()
        // Only the series' ✕ is left, and TOUTE LA SÉRIE must remove the stored series so that no
        // events remain.
        text("✕").performClick()
        text("TOUTE LA SÉRIE").performClick()
        text("MARCHE").assertDoesNotExist()
        assertTrue(Store.events().isEmpty())
    }

    @Test
    fun chosenPhoneCalendarShowsItsEvents() {
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.READ_CALENDAR)
        val stub = CalendarProviderStub.register()
        stub.addCalendar(1, "Perso", "moi@exemple.fr")
        stub.addCalendar(2, "Travail", "moi@bureau.fr")
        // Today at 14h00 local time; each instance lasts one hour (3,600,000 ms).
        val at = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 14); set(Calendar.MINUTE, 0) }.timeInMillis
        stub.addInstance(1, at, at + 3_600_000, "Piscine")
        stub.addInstance(2, at, at + 3_600_000, "Réunion")
        plan()
        val list = rule.onNode(hasScrollToNodeAction())
        list.performScrollToNode(hasText("AJOUTER DES CALENDRIERS", substring = true))
        text("AJOUTER DES CALENDRIERS EXTERNES POUR LES VOIR ICI (LECTURE SEULE)").performClick()
        // Only Travail is chosen, so Réunion must appear at 14h00 while Perso's Piscine stays
        // hidden.
        text("Travail").performClick()
        text("Travail affiché").assertExists()
        list.performScrollToNode(hasText("RÉUNION"))
        text("14h00").assertExists()
        text("PISCINE").assertDoesNotExist()
    }

    @Test
    fun eventOccursOnRules() {
        fun ev(d: String, rec: String, ri: Int = 1, rd: String = "", vararg ex: String) =
            JSONObject().put("d", d).put("rec", rec).put("ri", ri).put("rd", rd).put("ex", JSONArray(ex))
        fun on(e: JSONObject, vararg keys: String) = keys.map { Schedule.eventOccursOn(e, it) }
        // 2026-12-07 est un lundi
        assertEquals(listOf(true, false), on(ev("2026-12-07", "none"), "2026-12-07", "2026-12-08"))
        // Every 3 days from the 7th: the 6th is before the start, the 10th is +3, the 11th is +4
        // and the 13th is +6.
        assertEquals(listOf(false, true, false, true), on(ev("2026-12-07", "daily", 3), "2026-12-06", "2026-12-10", "2026-12-11", "2026-12-13"))
        val biweekly = ev("2026-12-07", "weekly", 2, "0,2")
        // Every 2 weeks on weekdays 0 and 2: Wednesday the 9th matches, Tuesday the 8th is not a
        // listed weekday, Monday the 14th falls in the skipped week, and the 21st and 23rd are two
        // weeks on.
        assertEquals(listOf(true, false, false, true, true), on(biweekly, "2026-12-09", "2026-12-08", "2026-12-14", "2026-12-21", "2026-12-23"))
        // When rd is empty, a weekly event keeps the weekday of its start date.
        assertEquals(listOf(true, false), on(ev("2026-12-09", "weekly"), "2026-12-16", "2026-12-17"))
        // Starting from 31 January, 28 February does not match, but 31 March and 31 January 2027
        // do.
        assertEquals(listOf(false, true, true), on(ev("2026-01-31", "monthly"), "2026-02-28", "2026-03-31", "2027-01-31"))
        assertEquals(listOf(false, true), on(ev("2026-12-07", "monthly", 2), "2027-01-07", "2027-02-07"))
        // A date listed in ex is skipped even though the daily rule covers it.
        assertEquals(listOf(false, true), on(ev("2026-12-07", "daily", 1, "", "2026-12-08"), "2026-12-08", "2026-12-09"))
    }
}
