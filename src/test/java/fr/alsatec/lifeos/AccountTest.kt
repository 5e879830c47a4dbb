/*
 * Drives MainActivity under Robolectric through the POURQUOI and COMPTE screens while a
 * SupabaseStub server records users, rows, stored objects, recovery requests and crash reports.
 * Each test instance starts its own server and stops it afterwards. Helpers tap text, wait up to
 * eight seconds for a condition, and create an account directly through Supa. The tests cover
 * sign-up, sign-in, recovery, sign-out and deletion from the UI, and the sync rules: the newer
 * side wins both ways, media upload once under a kept key, and downloads reach the local cache
 * only when complete.
 */
package fr.alsatec.lifeos

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import fr.alsatec.lifeos.stubs.SupabaseStub
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// POURQUOI, COMPTE et synchronisation, contre le stand-in Supabase.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class AccountTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val stub = SupabaseStub.start()
    private val ctx get() = rule.activity

    @After fun stop() = stub.stop()

    private fun tap(t: String) = rule.onNodeWithText(t).performClick()
    /**
     * waitUntil throws after 8000 ms, so a condition that is never met fails the test.
     */
    private fun until(c: () -> Boolean) = rule.waitUntil(8000, c)
    private fun shown(t: String) = until { rule.onAllNodesWithText(t, substring = true).fetchSemanticsNodes().isNotEmpty() }
    /**
     * Counts the editable nodes on screen in order; on the account form, index 0 is the email
     * field and index 1 the password field.
     */
    private fun field(i: Int) = rule.onAllNodes(hasSetTextAction())[i]
    /**
     * With save false the account exists only on the server and the device stays signed out.
     */
    private fun account(save: Boolean = true) = runBlocking { Supa.signUp("moi@lifeos.fr", "secret1") }.also { if (save) Store.saveSession(it) }
    private fun why(name: String) = JSONArray().put(JSONObject().put("type", "video").put("uri", "content://x/$name")).toString()

    // Ce qu'un autre appareil du même compte envoie.
    private fun pushAs(s: Supa.Session, whys: String, at: Long) = Supa.call("/rest/v1/lifeos_data",
        JSONObject().put("user_id", s.userId).put("data", JSONObject().put("whys", whys)).put("updated_at", at), s.access, "resolution=merge-duplicates")

    @Test fun whyPickedIsShownPushedAndRemoved() {
        val s = account()
        tap("POURQUOI"); shown("Vide.")
        tap("+ VIDÉO")
        val started = shadowOf(ctx).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, started.intent.action)
        shadowOf(ctx).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://x/vacances.mp4")))
        shown("vacances.mp4")
        // The push runs on a background thread, so the test polls the server row instead of
        // asserting at once.
        until { stub.rows[s.userId].toString().contains("vacances.mp4") }
        tap("✕"); shown("Vide.")
        assertEquals(0, Store.whys().size)
    }

    @Test fun signUpSavesSessionAndShowsAccount() {
        tap("COMPTE")
        field(0).performTextInput("moi@lifeos.fr"); field(1).performTextInput("secret1")
        tap("CRÉER UN COMPTE"); shown("CONNECTÉ")
        rule.onNodeWithText("moi@lifeos.fr").assertExists()
        assertEquals("moi@lifeos.fr", Store.session()?.email)
        assertTrue(stub.users.containsKey("moi@lifeos.fr"))
    }

    @Test fun wrongPasswordShowsErrorThenSignInAdoptsAccountData() {
        // Remote data is written with updated_at 5 before this device ever signs in.
        pushAs(account(save = false), why("autre.mp4"), 5)
        tap("COMPTE")
        field(0).performTextInput("moi@lifeos.fr"); field(1).performTextInput("mauvais")
        // The text comes from the server's error body, and no session may be stored after a failed
        // sign-in.
        tap("SE CONNECTER"); shown("Invalid login credentials")
        assertNull(Store.session())
        field(1).performTextClearance(); field(1).performTextInput("secret1")
        tap("SE CONNECTER"); shown("CONNECTÉ")
        until { Store.whys().toString().contains("autre.mp4") }
    }

    @Test fun forgotPasswordAsksRecover() {
        // The email is typed with surrounding spaces, yet the server must record it without them.
        tap("COMPTE"); field(0).performTextInput(" moi@lifeos.fr ")
        tap("MOT DE PASSE OUBLIÉ")
        // recoveries is written from the server's thread, so it is copied under its lock before
        // reading.
        until { "moi@lifeos.fr" in synchronized(stub.recoveries) { stub.recoveries.toList() } }
    }

    @Test fun manualSyncPullsWhatAnotherDevicePushed() {
        // Stamped with the current time so the remote copy is newer than anything local and must
        // be pulled.
        pushAs(account(), why("autre-appareil.mp4"), System.currentTimeMillis())
        tap("COMPTE"); tap("SYNCHRONISER")
        until { Store.whys().isNotEmpty() }
        tap("POURQUOI"); shown("autre-appareil.mp4")
    }

    @Test fun syncWithoutServerShowsTheError() {
        account(); tap("COMPTE")
        stub.stop()
        // With the server gone, the connection error text reaches the screen and the up-to-date
        // label never shows.
        tap("SYNCHRONISER"); shown("Failed to connect")
        rule.onNodeWithText("À jour").assertDoesNotExist()
    }

    // Une photo jointe avant d'avoir un compte part avec la création du compte, sa clé dans la note.
    @Test fun signUpSendsMediaAttachedBefore() {
        val f = File(ctx.cacheDir, "photo.bin").apply { writeBytes(byteArrayOf(4, 5, 6)) }
        NoteStore.write("notes", listOf(JSONObject().put("id", 1).put("att", JSONArray().put(JSONObject().put("type", "image").put("u", Uri.fromFile(f).toString())))))
        tap("COMPTE")
        field(0).performTextInput("moi@lifeos.fr"); field(1).performTextInput("secret1")
        tap("CRÉER UN COMPTE")
        until { stub.objects.isNotEmpty() }
        val k = stub.objects.keys.single()
        // The data row must contain the part of that object key after its first slash.
        until { stub.rows.values.toString().contains(k.substringAfter("/")) }
    }

    @Test fun signOutForgetsSession() {
        account(); tap("COMPTE"); shown("moi@lifeos.fr")
        tap("SE DÉCONNECTER"); shown("SE CONNECTER")
        assertNull(Store.session())
    }

    @Test fun deleteAccountBehindTypedWord() {
        account(); tap("COMPTE"); tap("SUPPRIMER LE COMPTE")
        rule.onNodeWithText("SUPPRIMER DÉFINITIVEMENT").assertIsNotEnabled()
        field(0).performTextInput("SUPPRIMER"); tap("SUPPRIMER DÉFINITIVEMENT")
        shown("ENTRER EN FOCUS")
        assertNull(Store.session()); assertTrue(stub.users.isEmpty())
    }

    @Test fun crashWrittenThenUploadedAtNextStart() {
        // The uncaught exception on this thread must leave crash.txt behind once join returns.
        Thread { throw IllegalStateException("boum") }.apply { start(); join() }
        val f = File(ctx.filesDir, "crash.txt")
        assertTrue(f.exists())
        // Running onCreate again plays the next launch, which must upload the file and then delete
        // it.
        ctx.application.onCreate()
        until { !f.exists() }
        assertTrue(stub.crashes.single().getString("report").contains("boum"))
    }

    // Règles : la plus récente gagne dans les deux sens, sur une ligne qui existe déjà (pas de 409).
    @Test fun newerWinsBothWays() {
        val s = account()
        Store.putRaw("whys", why("ici.mp4")); pushAs(s, why("vieux.mp4"), 1)
        // Remote at 1 is older than the local change, so pollAndPull returns false and pushes the
        // local ici entry instead.
        assertFalse(runBlocking { Supa.pollAndPull() })
        assertTrue(stub.rows[s.userId].toString().contains("ici.mp4"))
        // Stamping the remote 1000 ms after the local modification makes it strictly newer, so the
        // next poll imports it.
        pushAs(s, why("neuf.mp4"), Store.modified() + 1000)
        assertTrue(runBlocking { Supa.pollAndPull() })
        assertTrue(Store.whys().toString().contains("neuf.mp4"))
    }

    // Règles : un média part une fois, sa clé est gardée (même contenu, même clé, sans 409),
    // et l'appareil qui ne l'a pas le télécharge dans media-cache.
    @Test fun mediaKeyKeptAndDownloadedWhereMissing() {
        val s = account()
        val f = File(ctx.cacheDir, "son.bin").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val u = Uri.fromFile(f).toString()
        NoteStore.write("notes", listOf(JSONObject().put("id", 1).put("att", JSONArray().put(JSONObject().put("type", "audio").put("u", u)))))
        MediaSync.pushPending(ctx)
        val k = NoteStore.read("notes")[0].getJSONArray("att").getJSONObject(0).getString("k")
        assertArrayEquals(f.readBytes(), stub.objects[k])
        assertTrue(stub.rows[s.userId].toString().contains(k.substringAfter("/")))
        // With the key already recorded in the note, a second pass uploads nothing.
        stub.objects.clear(); MediaSync.pushPending(ctx)
        assertTrue(stub.objects.isEmpty())
        assertEquals(k, MediaSync.push(ctx, u)); assertEquals(k, MediaSync.push(ctx, u))
        // Deleting the source forces displayUri to use the downloaded cache file.
        f.delete()
        assertEquals(Uri.fromFile(MediaSync.cachedFile(ctx, k)).toString(), MediaSync.displayUri(ctx, JSONObject().put("u", u).put("k", k)))
        assertArrayEquals(byteArrayOf(1, 2, 3), MediaSync.cachedFile(ctx, k).readBytes())
        // Un téléchargement coupé en route ne laisse pas de cache : l'appel suivant refait tout.
        MediaSync.cachedFile(ctx, k).delete()
        // Port 0 picks any free loopback port; the thread answers one request with a 200 that
        // announces 3 bytes but sends only 1, then closes.
        val cut = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
        thread { cut.accept().use { c -> c.getInputStream().read(ByteArray(4096)); c.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 3\r\n\r\n\u0001".toByteArray()) } }
        System.setProperty("lifeos.supabase", "http://127.0.0.1:${cut.localPort}")
        // The truncated body must yield null and leave no cache file, so the next call against the
        // stub URL downloads everything again.
        assertNull(MediaSync.displayUri(ctx, JSONObject().put("k", k)))
        System.setProperty("lifeos.supabase", stub.url)
        assertEquals(Uri.fromFile(MediaSync.cachedFile(ctx, k)).toString(), MediaSync.displayUri(ctx, JSONObject().put("k", k)))
        assertArrayEquals(byteArrayOf(1, 2, 3), MediaSync.cachedFile(ctx, k).readBytes())
    }
}
