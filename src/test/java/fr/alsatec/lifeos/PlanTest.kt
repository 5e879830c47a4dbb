/*
 * Drives the PLAN section of MainActivity, which sits below the agenda in a lazy list, and checks
 * what Store keeps for each tab and for the weekly goals. The helpers scroll until a label is
 * composed before they look it up. The tabs switch between today, tomorrow and template days saved
 * under day names such as jeudi. Each edit is saved at once, so values survive recreation of the
 * activity. The last two tests check that a dated plan overrides its template and that NN blocks
 * are locked only on today's plan.
 */
package fr.alsatec.lifeos

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// PLAN : les blocs par onglet et les quotas de la semaine, par l'écran.
@RunWith(RobolectricTestRunner::class)
class PlanTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    // Le PLAN vient après l'agenda : on défile jusqu'à `near`, puis on prend le dernier `text`.
    private fun node(text: String, near: String = text): SemanticsNodeInteraction {
        // The lazy list composes only rows near the viewport, so without this scroll an off-screen
        // label would not be found.
        rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(near))
        return rule.onAllNodes(hasText(text)).onLast()
    }

    /**
     * node() is called only for its scroll. The field is then the last node with this text that
     * accepts text input.
     */
    private fun field(text: String, near: String = text) = node(text, near).let { rule.onAllNodes(hasText(text) and hasSetTextAction()).onLast() }

    /**
     * Scrolling to AUJ brings the tab row into view. The label must match exactly and the node
     * must be clickable.
     */
    private fun tab(label: String) = node("AUJ").let { rule.onAllNodes(hasText(label) and hasClickAction()).onLast().performClick() }

    private fun openPlan() = rule.onNodeWithText("PLAN").performClick()

    @Test
    fun editedBlockOfATabIsKeptAfterRecreate() {
        Store.saveBlocks("jeudi", listOf(Block("08h00–09h00", "Sport", "corps")))
        openPlan()
        tab("J")
        // The replacement is saved to the jeudi template straight away, so Natation must be shown
        // after recreation.
        field("Sport").performTextReplacement("Natation")
        rule.activityRule.scenario.recreate()
        field("Natation")
        assertEquals("Natation", Store.blocks("jeudi").single().name)
    }

    @Test
    fun addBlockGivesAPersoBlock() {
        openPlan()
        node("+ BLOC").performClick()
        // A new block on today's tab has time 09h00–10h00, an empty name, hat perso and NN off.
        // Each field() call fails if its field is missing.
        field("09h00–10h00"); field("perso")
        val b = Store.blocks(Store.dateKey(0)).single()
        assertEquals(listOf("09h00–10h00", "", "perso", "false"), listOf(b.time, b.name, b.hat, b.nn.toString()))
    }

    @Test
    fun tomorrowStartsFromItsTemplate() {
        Store.saveBlocks(Schedule.dayNameFor(1), listOf(Block("07h00–08h00", "Course", "corps", nn = true)))
        openPlan()
        tab("DEM")
        // Starting from the template writes its blocks as tomorrow's dated plan and hides the
        // button.
        node("PARTIR DU PLAN TYPE DE DEMAIN").performClick()
        field("Course")
        rule.onNodeWithText("PARTIR DU PLAN TYPE DE DEMAIN").assertDoesNotExist()
        assertEquals("Course", Store.blocks(Store.dateKey(1)).single().name)
    }

    @Test
    fun quotasAreAddedEditedRemovedAndSaved() {
        openPlan()
        node("+ OBJECTIF").performClick()
        // A new goal starts with unit x and count 1. The count field is looked up near séances,
        // because "1" alone could match other text.
        field("x").performTextReplacement("séances")
        field("1", near = "séances").performTextReplacement("3")
        // The name field is found by the text Name, which a new goal shows in that field.
        rule.onNode(hasText("Name") and hasSetTextAction()).performTextReplacement("Lecture")
        assertEquals(listOf(Goal("Lecture", 3, "séances")), Store.goals())
        rule.activityRule.scenario.recreate()
        field("Lecture")
        // The ✕ near Lecture removes the goal from Store and from the screen.
        node("✕", near = "Lecture").performClick()
        assertTrue(Store.goals().isEmpty())
        rule.onNode(hasText("Lecture")).assertDoesNotExist()
    }

    // Le plan daté d'un jour prime sur son plan type ; un plan daté vidé reste le plan du jour.
    @Test
    fun datedPlanWinsOverTemplate() {
        Store.saveBlocks(Schedule.dayNameFor(1), listOf(Block("08h00", "Type", "x")))
        assertEquals("Type", Store.dayBlocks(1).single().name)
        Store.saveBlocks(Store.dateKey(1), listOf(Block("10h00", "Daté", "y")))
        assertEquals("Daté", Store.dayBlocks(1).single().name)
        // An empty dated plan still takes priority over the template, so the day stays empty.
        Store.saveBlocks(Store.dateKey(1), emptyList())
        assertTrue(Store.dayBlocks(1).isEmpty())
    }

    // Aujourd'hui, un bloc NN ne se retire ni ne se dégrade ; dans un plan type, si.
    @Test
    fun nnBlockIsLockedOnlyToday() {
        val nn = Block("07h00–08h00", "Réveil", "moi", nn = true)
        Store.saveBlocks(Store.dateKey(0), listOf(nn))
        Store.saveBlocks("jeudi", listOf(nn))
        openPlan()
        // On today's plan the NN toggle is disabled and no ✕ is shown.
        node("NN", near = "Réveil").assertIsNotEnabled()
        rule.onNode(hasText("✕")).assertDoesNotExist()
        tab("J")
        node("NN", near = "Réveil").assertIsEnabled().performClick()
        // In the template, NN can be switched off and the block removed, while today's copy keeps
        // nn true.
        assertEquals(false, Store.blocks("jeudi").single().nn)
        node("✕", near = "Réveil").performClick()
        assertTrue(Store.blocks("jeudi").isEmpty())
        assertTrue(Store.blocks(Store.dateKey(0)).single().nn)
    }
}
