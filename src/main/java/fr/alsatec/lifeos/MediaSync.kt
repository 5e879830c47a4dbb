package fr.alsatec.lifeos

import android.content.Context
import android.net.Uri

import java.io.File
import java.security.MessageDigest

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

// Synchronisation des MÉDIAS entre appareils.
//
// Modèle : les octets du média vivent dans Supabase Storage (bucket `media`) ;
// l'objet note.att porte l'URI d'origine `u` et une clé `k`.
//   - clé `k` = "<userId>/<sha>.<ext>" (dédupliquée, propre à l'utilisateur).
//   - chaque appareil garde un CACHE LOCAL (filesDir/media-cache/<sha>.<ext>) :
//     l'URI affichée est alors un file:// vers ce cache.
//
// [push] uploade vers Supabase Storage, [displayUri] lit le cache
// local et le remplit depuis Supabase en cas de besoin.
object MediaSync {
    private const val BUCKET = "media"
    /**
     * One shared client for every upload and download, so connections are reused.
     */
    private val http = OkHttpClient()
    private val octet = "application/octet-stream".toMediaType()

    private fun cacheDir(ctx: Context): File =
        File(ctx.filesDir, "media-cache").apply { mkdirs() }

    /**
     * Checked after compression, so an image is measured at its compressed size.
     */
    private const val MAX_UPLOAD = 25 * 1024 * 1024   // garde-fou d'upload (25 Mo)

    // Fichier de cache local associé à une clé Supabase.
    fun cachedFile(ctx: Context, key: String): File =
        File(cacheDir(ctx), key.substringAfterLast('/'))

    // URI à AFFICHER pour un média cité par une note.
    // Priorité à l'URI d'origine `u` si elle est encore lisible ; sans clé `k`,
    // on renvoie `u` telle quelle. Sinon cache local → téléchargement via `k`.
    fun displayUri(ctx: Context, att: JSONObject): String? {
        val u = att.optString("u")
        // A still-readable original wins even when a key exists, which avoids any network call.
        if (u.isNotBlank() && readable(ctx, u)) return u

        val k = att.optString("k")
        // Without a key there is nothing to fetch, so a blank `u` gives null and an unreadable one
        // is returned as is.
        if (k.isBlank()) return if (u.isBlank()) null else u

        // An empty file counts as missing, so a failed earlier write is fetched again.
        cachedFile(ctx, k).takeIf { it.exists() && it.length() > 0 }
            ?.let { return Uri.fromFile(it).toString() }

        return if (download(ctx, k)) Uri.fromFile(cachedFile(ctx, k)).toString() else null
    }

    // Le content:// d'origine est-il encore lisible sur CET appareil ?
    private fun readable(ctx: Context, uri: String): Boolean = try {
        // Opening and closing a stream is the only check; a null stream or any exception counts as
        // unreadable.
        ctx.contentResolver.openInputStream(Uri.parse(uri))?.use { true } ?: false
    } catch (e: Exception) {
        false
    }

    // Uploade le média (content://) dans Supabase Storage. Renvoie la clé Supabase.
    fun push(ctx: Context, uri: String): String? {
        val s = Store.session() ?: return null
        // Compression image : si c'est une image, on l'optimise avant push.
        // Sinon, on lit le fichier tel quel.
        val compressed = compressedImage(ctx, Uri.parse(uri))
        // Raw bytes are read only when compressedImage gives null; a read failure or null stream
        // aborts with null.
        val bytes = compressed ?: try {
            ctx.contentResolver.openInputStream(Uri.parse(uri))?.use { it.readBytes() }
        } catch (e: Exception) { return null } ?: return null
        if (bytes.isEmpty()) return null
        // Garde-fou : on n'uploade pas un média trop lourd.
        if (bytes.size > MAX_UPLOAD) {
            android.util.Log.w("LifeOS", "MediaSync: média de ${bytes.size / 1_000_000} Mo ignoré (trop lourd)")
            return null
        }
        // Example: "<userId>/" plus 40 hex chars plus ".jpg"; the same content always gets the
        // same key.
        val key = "${s.userId}/${sha(bytes)}${extOf(ctx, uri)}"
        return try {
            val req = Request.Builder()
                .url("$SUPABASE/storage/v1/object/$BUCKET/$key")
                .header("apikey", SBKEY).header("Authorization", "Bearer ${s.access}")
                .header("x-upsert", "true")
                .post(bytes.toRequestBody(octet)).build()
            // A 409 still returns the key, since the object is already stored under that content
            // hash.
            http.newCall(req).execute().use { if (it.isSuccessful || it.code == 409) key else null }
        } catch (e: Exception) { null }
    }

    private fun download(ctx: Context, key: String): Boolean {
        val s = Store.session() ?: return false
        return try {
            val req = Request.Builder()
                .url("$SUPABASE/storage/v1/object/$BUCKET/$key")
                .header("apikey", SBKEY).header("Authorization", "Bearer ${s.access}").build()
            http.newCall(req).execute().use { r ->
                val body = r.body ?: return false
                if (!r.isSuccessful) return false
                val out = cachedFile(ctx, key)
                // The cache file is overwritten completely; a stream broken mid-copy throws, and
                // the catch drops the partial file so that it is fetched again.
                out.outputStream().use { body.byteStream().copyTo(it) }
                out.length() > 0
            }
        } catch (e: Exception) { cachedFile(ctx, key).delete(); false }
    }

    // Passe de montée globale : transfère vers Supabase tout média de notes
    // encore « brut » (u présent, k absent). Réécrit le paquet de notes avec
    // les nouvelles clés `k`.
    fun pushPending(ctx: Context) {
        if (Store.session() == null) return
        var changed = false
        var uploaded = 0
        var failed = 0
        // Active and archived notes are both scanned and written back under their own ids.
        for (id in listOf("notes", "notes_arch")) {
            val notes = NoteStore.read(id)
            for (n in notes) {
                val att = n.optJSONArray("att") ?: continue
                for (j in 0 until att.length()) {
                    val a = att.optJSONObject(j) ?: continue
                    // Entries that already have a key are skipped, so running this again uploads
                    // only what is still pending.
                    if (a.optString("k").isNotBlank()) continue
                    // Le push a besoin de l'URI d'origine `u`.
                    val u = a.optString("u")
                    if (u.isBlank()) continue
                    val key = push(ctx, u)
                    if (key != null) {
                        a.put("k", key)
                        changed = true
                        uploaded++
                    } else failed++
                }
            }
            // `changed` is never reset, so once one list changes every later list is written too.
            if (changed) NoteStore.write(id, notes)
        }
        // The note push runs once after all lists, not once per list.
        if (changed) Supa.tryPush()
        if (uploaded > 0 || failed > 0)
            android.util.Log.i("LifeOS", "MediaSync: $uploaded média(s) téléversé(s), $failed échec(s)")
    }

    private fun sha(bytes: ByteArray): String {
        val d = MessageDigest.getInstance("SHA-256").digest(bytes)
        // The 64-char hex digest is cut to its first 40 chars.
        return d.joinToString("") { "%02x".format(it) }.take(40)
    }

    private fun extOf(ctx: Context, uri: String): String {
        val mime = try { ctx.contentResolver.getType(Uri.parse(uri)) } catch (e: Exception) { null }
        return when {
            // Every image type other than PNG gets ".jpg", whatever its real format.
            mime == null -> ".bin"
            mime.startsWith("image/png") -> ".png"
            mime.startsWith("image/") -> ".jpg"
            mime.startsWith("video/") -> ".mp4"
            mime.startsWith("audio/") -> ".m4a"
            else -> ".bin"
        }
    }
}
