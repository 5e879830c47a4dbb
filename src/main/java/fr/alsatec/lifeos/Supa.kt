package fr.alsatec.lifeos

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

// Adresse du projet Supabase ; la propriété système `lifeos.supabase` la remplace (tests, essais).
val SUPABASE: String get() = System.getProperty("lifeos.supabase") ?: "https://lifeos.supabase.co"

// Clé publique (anon) du projet.
val SBKEY: String get() = System.getProperty("lifeos.sbkey") ?: ""

// Synchronisation des DONNÉES : un compte Supabase (auth), une ligne par utilisateur dans
// la table `lifeos_data` {user_id, data, updated_at}. La plus récente gagne.
object Supa {
    data class Session(val userId: String, val access: String, val email: String)

    private val http = OkHttpClient()
    private val json = "application/json".toMediaType()

    // Appel REST ; une réponse en erreur lève une IOException avec le message du serveur.
    fun call(path: String, body: Any? = null, token: String? = null, prefer: String? = null): String {
        /**
         * Without a token the public key is also sent as the bearer.
         */
        val b = Request.Builder().url("$SUPABASE$path").header("apikey", SBKEY).header("Authorization", "Bearer ${token ?: SBKEY}")
        prefer?.let { b.header("Prefer", it) }
        /**
         * A body turns the request into a POST; otherwise it is a GET.
         */
        if (body != null) b.post(body.toString().toRequestBody(json))
        /**
         * execute() blocks the calling thread, so callers stay off the main thread.
         */
        http.newCall(b.build()).execute().use { r ->
            val t = r.body?.string().orEmpty()
            // The message is "msg", then "error_description", then "Erreur <code>" when the body
            // is not JSON or both are blank.
            if (!r.isSuccessful) throw IOException(runCatching { JSONObject(t).let { it.optString("msg").ifBlank { it.optString("error_description") } } }.getOrNull()?.ifBlank { null } ?: "Erreur ${r.code}")
            return t
        }
    }

    private suspend fun auth(path: String, email: String, pass: String): Session = withContext(Dispatchers.IO) {
        val o = JSONObject(call(path, JSONObject().put("email", email).put("password", pass)))
        val u = o.getJSONObject("user")
        Session(u.getString("id"), o.getString("access_token"), u.optString("email", email))
    }

    suspend fun signUp(email: String, pass: String): Session = auth("/auth/v1/signup", email, pass)

    suspend fun signIn(email: String, pass: String): Session = auth("/auth/v1/token?grant_type=password", email, pass)

    suspend fun recover(email: String) = withContext(Dispatchers.IO) { call("/auth/v1/recover", JSONObject().put("email", email)); Unit }

    // La ligne distante du compte, ou null s'il n'en a pas encore.
    private fun remote(s: Session): JSONObject? =
        JSONArray(call("/rest/v1/lifeos_data?user_id=eq.${s.userId}&select=data,updated_at", token = s.access)).optJSONObject(0)

    // Envoie les données locales si elles ont changé depuis la dernière synchronisation.
    fun tryPush() {
        val s = Store.session() ?: return
        val at = Store.modified()
        // Nothing is sent when nothing changed since the last push, including when modified is
        // still 0.
        if (at <= Store.synced()) return
        try {
            // Upsert on user_id. updated_at is the local modified time, not the send time, so
            // every device compares the same stamp.
            call("/rest/v1/lifeos_data", JSONObject().put("user_id", s.userId).put("data", Store.exportData()).put("updated_at", at),
                s.access, "resolution=merge-duplicates")
            // Marks the stamp read before sending. A write made during the request leaves modified
            // above synced, so it is sent next time.
            Store.markSynced(at)
        } catch (e: Exception) { android.util.Log.w("LifeOS", "Supa: envoi impossible (${e.message})") }
    }

    // Après la connexion : les données du compte remplacent celles de l'appareil, s'il en a.
    suspend fun adoptRemote(): Boolean = withContext(Dispatchers.IO) {
        val s = Store.session() ?: return@withContext false
        val r = remote(s)
        // No remote row: the local data becomes the first row, and false says nothing was adopted.
        // An existing row is adopted whatever its stamp.
        if (r == null) { tryPush(); false } else { Store.importData(r.getJSONObject("data"), r.getLong("updated_at")); true }
    }

    // Tire les données d'un autre appareil quand elles sont plus récentes ; sinon pousse les siennes.
    // Un serveur injoignable lève une exception, que l'écran affiche.
    suspend fun pollAndPull(): Boolean = withContext(Dispatchers.IO) {
        val s = Store.session() ?: return@withContext false
        val r = remote(s)
        // A missing updated_at counts as 0, so local data then wins.
        val at = r?.optLong("updated_at") ?: 0L
        // With equal stamps this pushes, and tryPush does nothing when already synced.
        if (r != null && at > Store.modified()) { Store.importData(r.getJSONObject("data"), at); true } else { tryPush(); false }
    }
}

// Supprime le compte connecté (fonction `delete_own_account` du projet).
fun deleteOwnAccount(): Boolean {
    val s = Store.session() ?: return false
    // Any failure returns false; the local session is kept either way.
    return try { Supa.call("/rest/v1/rpc/delete_own_account", JSONObject(), s.access); true } catch (e: Exception) { false }
}

// Médias puis données, hors du fil principal.
fun pushAsync(ctx: Context) {
    val app = ctx.applicationContext
    // Media runs first, so whatever it records in the notes goes out with the data push.
    Thread { MediaSync.pushPending(app); Supa.tryPush() }.start()
}

// Une image bitmap réduite (1600 px au plus) et réencodée ; null pour tout autre média.
fun compressedImage(ctx: Context, uri: Uri): ByteArray? = try {
    val mime = ctx.contentResolver.getType(uri).orEmpty()
    if (!mime.startsWith("image/")) null else {
        val bmp = ctx.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        if (bmp == null) null else {
            // 4000×3000 gives 0.4 and then 1600×1200; images at or under 1600 px keep their size
            // (scale 1).
            val scale = minOf(1f, 1600f / maxOf(bmp.width, bmp.height))
            val out = if (scale < 1f) Bitmap.createScaledBitmap(bmp, (bmp.width * scale).toInt(), (bmp.height * scale).toInt(), true) else bmp
            val png = mime.startsWith("image/png")
            // PNG stays PNG, where 85 has no effect; every other image type is re-encoded as JPEG.
            ByteArrayOutputStream().also { out.compress(if (png) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 85, it) }.toByteArray()
        }
    }
} catch (e: Exception) { null }

// Un plantage est écrit dans un fichier, puis envoyé (table `crashes`) au démarrage suivant.
object CrashReporter {
    private lateinit var app: Context
    private fun file(ctx: Context) = File(ctx.filesDir, "crash.txt")

    fun install(ctx: Context) {
        // The handler is installed only on the first call; later calls just update the context it
        // writes with.
        val first = !::app.isInitialized
        app = ctx.applicationContext
        if (!first) return
        val prev = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { t, e ->
            runCatching { file(app).writeText(android.util.Log.getStackTraceString(e)) }
            // Handing on to the previous handler keeps the normal crash behaviour after the file
            // is written.
            prev?.uncaughtException(t, e)
        }
    }

    fun uploadPending(ctx: Context) {
        val f = file(ctx)
        if (!f.exists()) return
        Thread {
            try {
                val s = Store.session()
                // Without a session, user_id is null and the call uses the public key.
                Supa.call("/rest/v1/crashes", JSONObject().put("user_id", s?.userId).put("report", f.readText()), s?.access)
                // The file is deleted only after a successful upload; on failure it waits for the
                // next start.
                f.delete()
            } catch (e: Exception) { android.util.Log.w("LifeOS", "CrashReporter: envoi impossible (${e.message})") }
        }.start()
    }
}
