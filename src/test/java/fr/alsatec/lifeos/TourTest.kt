/*
 * Runs the first-launch tour on LauncherActivity: two SUIVANT steps, then a step whose time and
 * name fields create the first block, then TERMINER. It checks the block in Store and that a fresh
 * launch skips the tour but keeps the block.
 */
package fr.alsatec.lifeos

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// La visite du premier lancement, sur l'accueil du lanceur.
@RunWith(RobolectricTestRunner::class)
class TourTest {
    @get:Rule val rule = createEmptyComposeRule()

    @Test
    fun firstStartTourAddsTheFirstBlockThenNeverShowsAgain() {
        ActivityScenario.launch(LauncherActivity::class.java).use {
            rule.onNodeWithText("VISITE 1 / 4").assertExists()
            rule.onNodeWithText("SUIVANT").performClick()
            rule.onNodeWithText("SUIVANT").performClick()
            rule.onNode(hasSetTextAction() and hasText("HEURE")).performTextInput("07h00–08h00")
            rule.onNode(hasSetTextAction() and hasText("CE QUE TU FAIS")).performTextInput("Méditer")
            rule.onNodeWithText("SUIVANT").performClick()
            // L'accueil montre déjà le bloc, sous la visite.
            rule.onNodeWithText("MÉDITER").assertExists()
            rule.onNodeWithText("TERMINER").performClick()
            rule.onNodeWithText("VISITE", substring = true).assertDoesNotExist()
        }
        // The block is stored as typed, with its en dash and "Méditer" in its typed case, while
        // the home screen shows the name in capitals.
        assertEquals(listOf("07h00–08h00" to "Méditer"), Store.blocks(Store.dateKey(0)).map { it.time to it.name })
        // A second launch starts a new activity, so both the finished tour and the block must come
        // from what the first one saved.
        ActivityScenario.launch(LauncherActivity::class.java).use {
            rule.onNodeWithText("VISITE", substring = true).assertDoesNotExist()
            rule.onNodeWithText("MÉDITER").assertExists()
        }
    }
}
