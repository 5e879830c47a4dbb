/*
 * Tests the widget area of LauncherActivity against Robolectric's shadows of AppWidgetManager and
 * the widget host. offer installs fake apps with widget providers, and pickMeteoPetit walks the
 * picker from + AJOUTER to one widget. Each test compares the placements kept in Store, which
 * stored() reads as [id, column, row, width, height]. The tour rule runs first and marks the tour
 * done before the compose rule creates the activity.
 */
package fr.alsatec.lifeos

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.AppWidgetProviderInfoBuilder

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class WidgetsTest {
    // La visite du premier lancement est déjà faite (TourTest la suit).
    @get:Rule(order = 0) val tourDone = object : ExternalResource() {
        override fun before() { Store.init(ApplicationProvider.getApplicationContext()); Store.putRaw(TourState.DONE, "1") }
    }
    @get:Rule(order = 1) val rule = createAndroidComposeRule<LauncherActivity>()

    private val act get() = rule.activity

    // Une app « pkg » nommée « appName » qui propose des widgets (label, largeur minimale en px).
    private fun offer(pkg: String, appName: String, vararg ws: Pair<String, Int>): List<AppWidgetProviderInfo> {
        val ai = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = appName }
        shadowOf(ApplicationProvider.getApplicationContext<android.content.Context>().packageManager)
            .installPackage(PackageInfo().apply { packageName = pkg; applicationInfo = ai })
        // Each widget gets provider class pkg.label, the given minWidth and a fixed minHeight of
        // 80. It is registered on the activity's AppWidgetManager shadow so the picker can list
        // it.
        return ws.map { (label, minW) ->
            AppWidgetProviderInfoBuilder.newBuilder().setProviderInfo(ActivityInfo().apply {
                packageName = pkg; name = "$pkg.$label"; nonLocalizedLabel = label; applicationInfo = ai
            }).build().apply { provider = ComponentName(pkg, "$pkg.$label"); minWidth = minW; minHeight = 80 }
                .also { shadowOf(act.awm).addInstalledProvider(it) }
        }
    }

    private fun stored() = Store.widgets().map { listOf(it.getInt("id"), it.getInt("c"), it.getInt("r"), it.getInt("w"), it.getInt("h")) }

    /**
     * Gives the top edge in root coordinates, so smaller is higher. fetchSemanticsNode fails if
     * the text is missing or shown twice.
     */
    private fun top(t: String) = rule.onNodeWithText(t).fetchSemanticsNode().boundsInRoot.top

    private fun pickMeteoPetit() {
        // Zen lives in com.example.agenda, which comes before com.example.meteo by package but
        // after Météo by name, so the assertion below tells the two orders apart. Labels show in
        // lower case, hence the lookups.
        offer("com.example.agenda", "Zen", "note" to 80)
        offer("com.example.meteo", "Météo", "Petit" to 170, "Grand" to 350)
        shadowOf(act.widgetHost).setAppWidgetIdToAllocate(7)
        rule.onNodeWithText("+ AJOUTER").performClick()
        // Apps triées par nom, pas par paquet ; widgets triés par nom.
        assertTrue(top("météo") < top("zen"))
        rule.onNodeWithText("CHERCHER").performTextInput("mét")
        rule.onNodeWithText("zen").assertDoesNotExist()
        rule.onNodeWithText("météo").performClick()
        assertTrue(top("grand") < top("petit"))
        rule.onNodeWithText("4×1").assertExists()
        rule.onNodeWithText("petit").performClick()
    }

    @Test
    fun pickerAddsTheChosenWidgetOnTheFreeRow() {
        shadowOf(act.awm).setAllowedToBindAppWidgets(true)
        // Widget 3 fills columns 1–2 of rows 0–1, so the first free row is 2 and the new 2×1
        // widget lands at column 0, row 2.
        Store.saveWidgets(listOf(org.json.JSONObject("""{"id":3,"c":1,"r":0,"w":2,"h":2}""")))
        pickMeteoPetit()
        rule.onNodeWithText("RETOUR").assertDoesNotExist()
        rule.onNodeWithText("✎").assertExists()
        assertEquals(listOf(listOf(3, 1, 0, 2, 2), listOf(7, 0, 2, 2, 1)), stored())
        assertEquals("com.example.meteo.Petit", act.awm.getAppWidgetInfo(7).provider.className)
    }

    @Test
    fun pickerAsksTheBindPermissionWhenNotAllowed() {
        shadowOf(act.awm).setAllowedToBindAppWidgets(false)
        pickMeteoPetit()
        // With binding refused, the picker asks for ACTION_APPWIDGET_BIND on id 7 and stores
        // nothing until RESULT_OK comes back.
        val asked = shadowOf(act).nextStartedActivityForResult
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_BIND, asked.intent.action)
        assertEquals(7, asked.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))
        assertEquals(emptyList<Any>(), stored())
        shadowOf(act).receiveResult(asked.intent, android.app.Activity.RESULT_OK, null)
        assertEquals(listOf(listOf(7, 0, 0, 2, 1)), stored())
    }

    @Test
    fun editMovesResizesRemovesAndKeepsAfterRestart() {
        shadowOf(act.awm).setAllowedToBindAppWidgets(true)
        pickMeteoPetit()
        rule.onNodeWithText("←").assertDoesNotExist()
        rule.onNodeWithText("✎").performClick()
        // From [0, 0, 2, 1] on a grid four columns wide: → → gives column 2. L+ gives width 3,
        // which no longer fits from column 2, so column becomes 1. H+ gives height 2, and ↓ gives
        // row 1.
        for (b in listOf("→", "→", "L+", "H+", "↓")) rule.onNodeWithText(b).performClick()
        assertEquals(listOf(listOf(7, 1, 1, 3, 2)), stored())
        rule.onNodeWithText("OK").performClick()
        rule.onNodeWithText("←").assertDoesNotExist()
        rule.activityRule.scenario.recreate()
        rule.onNodeWithText("✎").performClick()
        rule.onNodeWithText("RETIRER").performClick()
        assertEquals(emptyList<Any>(), stored())
        rule.onNodeWithText("Aucun widget. Touche + AJOUTER.").assertExists()
    }

    @Test
    fun moveWidgetKeepsTheWidgetInsideTheGrid() {
        // Each call adds its four numbers to column, row, width and height. It then keeps width in
        // 1..4, column in 0..4 − width, row at least 0 and height at least 1.
        Store.saveWidgets(listOf(org.json.JSONObject("""{"id":4,"c":2,"r":1,"w":2,"h":1}""")))
        act.moveWidget(4, -5, -5, 0, -5)
        assertEquals(listOf(listOf(4, 0, 0, 2, 1)), stored())
        act.moveWidget(4, 9, 0, 0, 0)
        assertEquals(listOf(listOf(4, 2, 0, 2, 1)), stored())
        // Width 2 + 9 is cut to 4, which forces column 2 back to 0.
        act.moveWidget(4, 0, 0, 9, 0)
        assertEquals(listOf(listOf(4, 0, 0, 4, 1)), stored())
        // Width 4 − 9 becomes 1, so column 0 + 9 stops at 3, while row 0 + 3 and height 1 + 2 stay
        // as added.
        act.moveWidget(4, 9, 3, -9, 2)
        assertEquals(listOf(listOf(4, 3, 3, 1, 3)), stored())
    }
}
