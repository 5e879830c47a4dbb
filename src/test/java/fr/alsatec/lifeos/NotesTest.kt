/*
 * Tests the notes screen of MainActivity and the NoteStore behind it. UI tests create, pin,
 * archive, search and attach through French labels, then read the NoteStore lists back. The
 * "notes" list holds both live and trashed notes, "notes_arch" holds archived notes, and a trashed
 * note carries a del timestamp. Attachments are checked as URIs in an att array: a picked file, a
 * drawing, and a voice recording written under filesDir/notes. The last test calls NoteStore
 * directly to move notes through archive, trash, restore, purge and destroy.
 */
package fr.alsatec.lifeos

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.core.content.FileProvider
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class NotesTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    // FileProvider garde ses racines d'un test à l'autre ; Robolectric change filesDir à chaque test.
    @Before fun freshFileProvider() = (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

    private fun click(t: String, i: Int = 0) = rule.onAllNodesWithText(t)[i].performClick()
    private fun type(field: String, t: String) = rule.onNodeWithText(field).performTextInput(t)
    private fun menu(t: String) = rule.onNodeWithText(t).performTouchInput { longClick() }
    private fun seen(t: String) = rule.onAllNodesWithText(t).fetchSemanticsNodes().isNotEmpty()
    private fun notes(l: String = "notes") = NoteStore.read(l)
    /**
     * Seeds the live list with ids 1, 2, 3 and so on in argument order, each note having a title
     * only.
     */
    private fun seed(vararg titles: String) = NoteStore.write("notes", titles.mapIndexed { i, t -> JSONObject().put("id", i + 1L).put("title", t) })

    @Test
    fun noteWithChecklistIsToggledFromItsCardAndKept() {
        click("NOTES"); click("+ NOTE")
        type("TITRE", "Courses"); type("NOTE", "Pour dimanche"); type("Élément de liste", "Pain")
        click("AJOUTER"); click("ENREGISTRER")
        // Tapping the item on the card toggles it. After recreation, both the ■ mark and the
        // stored c flag show that the change was saved.
        click("Pain")
        rule.activityRule.scenario.recreate()
        assertTrue(seen("Courses") && seen("Pour dimanche") && seen("■"))
        assertTrue(notes()[0].getJSONArray("items").getJSONObject(0).getBoolean("c"))
    }

    @Test
    fun menuPinsArchivesDeletesAndRestores() {
        seed("Idée", "Autre"); click("NOTES")
        menu("Idée"); click("ÉPINGLER")
        // Top edge of a node in root coordinates, used to check the order of the sections.
        val top = { t: String -> rule.onNodeWithText(t).fetchSemanticsNode().boundsInRoot.top }
        // The pinned note must sit between the ÉPINGLÉES and AUTRES headers.
        assertTrue(top("ÉPINGLÉES") < top("Idée") && top("Idée") < top("AUTRES"))
        menu("Idée"); click("ARCHIVER")
        assertTrue(!seen("Idée")); click("ARCHIVES"); assertTrue(seen("Idée"))
        menu("Idée"); click("DÉSARCHIVER"); click("NOTES", 1)
        menu("Idée"); click("SUPPRIMER")
        // Deleting only marks the note with a positive del time; the note stays in the list.
        assertTrue(notes()[0].getLong("del") > 0)
        click("CORBEILLE"); click("RESTAURER"); click("NOTES", 1)
        // Restoring removes the del key instead of setting it to zero.
        assertTrue(seen("Idée") && !notes()[0].has("del"))
    }

    @Test
    fun searchShowsMatchingNotes() {
        seed("Pommes", "Poires"); click("NOTES")
        // The search text "pom" keeps Pommes and hides Poires.
        type("Rechercher", "pom")
        assertTrue(seen("Pommes") && !seen("Poires"))
    }

    @Test
    fun pickedImageAndDrawingBecomeAttachments() {
        click("NOTES"); click("+ NOTE"); type("TITRE", "Croquis"); click("+ IMAGE")
        val act = shadowOf(rule.activity)
        val f = File(rule.activity.filesDir, "photo.jpg").apply { writeText("x") }
        // Answers the pending picker request with a file URI, as a picker would.
        act.receiveResult(act.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(f)))
        rule.activityRule.scenario.recreate()
        // A single ✕ remains after recreation, so the picked image was kept.
        assertEquals(1, rule.onAllNodesWithText("✕").fetchSemanticsNodes().size)
        click("+ DESSIN")
        // One stroke across the drawing area is enough for JOINDRE to attach the drawing.
        rule.onNodeWithContentDescription("Zone de dessin").performTouchInput { swipe(Offset(20f, 20f), Offset(200f, 160f)) }
        click("JOINDRE"); click("ENREGISTRER")
        assertTrue(seen("2 PIÈCES JOINTES"))
        val att = notes()[0].getJSONArray("att")
        // The picked image keeps its original file URI. The drawing is written as a PNG under
        // filesDir/notes and reached through the app's FileProvider authority.
        assertEquals(Uri.fromFile(f).toString(), att.getJSONObject(0).getString("u"))
        assertTrue(att.getJSONObject(1).getString("u").matches(Regex("content://fr.alsatec.lifeos.fileprovider/files/notes/dessin-.*\\.png")))
        assertTrue(File(rule.activity.filesDir, "notes").listFiles()!!.any { it.name.endsWith(".png") && it.length() > 0 })
    }

    @Test
    fun voiceNoteIsRecordedAndPlayed() {
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // Every media file reports a duration of 60,000 ms and no preparation delay, so playback
        // can start at once.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        var player: ShadowMediaPlayer? = null
        // Keeps the shadow of each player that is created, so its state can be checked later.
        ShadowMediaPlayer.setCreateListener { _, s -> player = s }
        click("NOTES"); click("+ NOTE"); click("● AUDIO"); click("■ ARRÊTER")
        // The play button appears only after the recording is stopped, so the test waits for it
        // for up to 5 seconds.
        rule.waitUntil(5000) { seen("▶ Écouter") }
        click("▶ Écouter")
        assertTrue(seen("■ Stop") && player!!.state == ShadowMediaPlayer.State.STARTED)
        click("ENREGISTRER")
        assertTrue(notes()[0].getJSONArray("att").getJSONObject(0).getString("u").startsWith("content://fr.alsatec.lifeos.fileprovider/files/notes/voix-"))
    }

    @Test
    fun storeTrashArchivePurgeAndDestroy() {
        val ctx = rule.activity
        // Creates a cached file for the key u/abc.png, which is attached to note 2 below, so the
        // test can see destroy delete it.
        val cached = MediaSync.cachedFile(ctx, "u/abc.png").apply { writeText("x") }
        seed("a", "b", "c")
        NoteStore.write("notes", notes().map { if (it.getLong("id") == 2L) it.put("att", org.json.JSONArray().put(JSONObject().put("k", "u/abc.png"))) else it })
        NoteStore.archive(3)
        assertEquals(listOf(3L), notes("notes_arch").map { it.getLong("id") })
        // Deleting an archived note empties the archive and puts the note back in notes with a del
        // time.
        NoteStore.delete(3)
        assertTrue(notes("notes_arch").isEmpty() && notes().first { it.getLong("id") == 3L }.getLong("del") > 0)
        NoteStore.restore(3)
        assertTrue(!notes().first { it.getLong("id") == 3L }.has("del"))
        NoteStore.delete(1)
        // A note trashed just now is not purged. Once it is backdated by 31 days it is purged, and
        // purge returns the number of notes removed.
        assertEquals(0, NoteStore.purge(ctx))
        NoteStore.write("notes", notes().map { if (it.getLong("id") == 1L) it.put("del", System.currentTimeMillis() - 31 * 86400_000L) else it })
        assertEquals(1, NoteStore.purge(ctx))
        // Destroying note 2 removes the note and its cached attachment file. Note 1 is already
        // purged, so only note 3 is left.
        NoteStore.destroy(ctx, 2)
        assertEquals(listOf(3L), notes().map { it.getLong("id") })
        assertTrue(!cached.exists())
    }
}
