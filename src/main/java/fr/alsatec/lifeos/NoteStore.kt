package fr.alsatec.lifeos

import android.content.Context
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.json.JSONArray
import org.json.JSONObject

// Les notes : "notes" (actives et corbeille, marquées par "del") et "notes_arch" (archives).
object NoteStore {
    /**
     * Order matters: find and edit look in "notes" before "notes_arch".
     */
    val LISTS = listOf("notes", "notes_arch")

    fun read(id: String): List<JSONObject> = Store.list(id)

    fun write(id: String, list: List<JSONObject>) = Store.putList(id, list)

    /**
     * Returning null from change drops the note. Only lists that hold the id are rewritten.
     */
    private fun edit(noteId: Long, change: (JSONObject) -> JSONObject?) = LISTS.forEach { l ->
        val notes = read(l)
        if (notes.any { it.optLong("id") == noteId }) write(l, notes.mapNotNull { if (it.optLong("id") == noteId) change(it) else it })
    }

    // Sort de la corbeille.
    fun restore(id: Long) = edit(id) { it.apply { remove("del") } }

    // Supprime pour de bon, avec les médias en cache de ses pièces jointes.
    fun destroy(ctx: Context, id: Long) = edit(id) { n ->
        val att = n.optJSONArray("att") ?: JSONArray()
        // Only cached media is deleted; attachments with a blank "k" have no cached file and are
        // skipped.
        for (j in 0 until att.length()) att.optJSONObject(j)?.optString("k")?.takeIf { it.isNotBlank() }?.let { MediaSync.cachedFile(ctx, it).delete() }
        // Null removes the note from whichever list holds it.
        null
    }

    // La note de cet id, dans les notes ou les archives.
    fun find(id: Long): JSONObject? = LISTS.firstNotNullOfOrNull { l -> read(l).firstOrNull { it.optLong("id") == id } }

    // Enregistre la note de l'éditeur : elle remplace celle du même id, sinon elle arrive en tête.
    fun save(note: JSONObject) {
        val id = note.optLong("id")
        // An existing note is replaced in the list that holds it, so an archived note stays
        // archived. A new note is put at the top of "notes".
        if (find(id) != null) edit(id) { note } else write("notes", listOf(note) + read("notes"))
    }

    fun pin(id: Long, pinned: Boolean) = edit(id) { it.put("pinned", pinned) }

    // À la corbeille (30 jours) : une note archivée revient d'abord dans "notes".
    fun delete(id: Long) {
        // The trash reads only "notes", so an archived note is moved back before it gets its "del"
        // mark.
        unarchive(id)
        // "del" is the deletion time in ms; zero or absent means the note is not in the trash.
        edit(id) { it.put("del", System.currentTimeMillis()) }
    }

    fun archive(id: Long) = move(id, "notes", "notes_arch")

    fun unarchive(id: Long) = move(id, "notes_arch", "notes")

    private fun move(id: Long, from: String, to: String) {
        val notes = read(from)
        val n = notes.firstOrNull { it.optLong("id") == id } ?: return
        // Removal is by identity, so only the first note with this id moves.
        write(from, notes.filter { it !== n })
        // The moved note goes to the top of its new list.
        write(to, listOf(n) + read(to))
    }

    // Vide de la corbeille les notes supprimées depuis plus de 30 jours ; rend leur nombre.
    fun purge(ctx: Context): Int {
        // 30 days is 2,592,000,000 ms, which is above Int.MAX_VALUE (2,147,483,647), hence the
        // Long literal. Only "notes" is scanned, because the trash lives there.
        val old = read("notes").filter { it.optLong("del") > 0 && System.currentTimeMillis() - it.optLong("del") > 30 * 86400_000L }
        // destroy also deletes the cached media of each attachment.
        old.forEach { destroy(ctx, it.optLong("id")) }
        return old.size
    }
}

// Coche ou décoche l'élément i de la liste de la note, et l'enregistre.
fun JSONObject.toggleItem(i: Int, checked: Boolean) {
    // With no "items" array or no object at index i, nothing is saved.
    optJSONArray("items")?.optJSONObject(i)?.put("c", checked) ?: return
    NoteStore.LISTS.forEach { l ->
        val notes = NoteStore.read(l)
        // The stored note is replaced by this very object, so it must carry the whole note, not
        // only the item.
        if (notes.any { it.optLong("id") == optLong("id") }) NoteStore.write(l, notes.map { if (it.optLong("id") == optLong("id")) this else it })
    }
}

fun addAttachment(attachments: MutableState<List<JSONObject>>, type: String, uri: String) {
    // A new list is assigned so Compose sees the change; changing the list in place would not
    // trigger recomposition.
    attachments.value = attachments.value + JSONObject().put("type", type).put("u", uri)
}

// Carte d'une note dans la grille : titre, texte, liste à cocher, pièces jointes.
@Composable
fun NoteCard(note: JSONObject, onEdit: () -> Unit, onMenu: () -> Unit, onToggle: (Int, Boolean) -> Unit) {
    Column(Modifier.padding(4.dp).fillMaxWidth().border(1.dp, Bw.g2).combinedClickable(onClick = onEdit, onLongClick = onMenu).padding(12.dp)) {
        val title = note.optString("title")
        if (title.isNotBlank()) Text(title, color = Bw.white, fontSize = 14.sp, fontWeight = FontWeight.Bold, maxLines = 2, overflow = TextOverflow.Ellipsis)
        val body = note.optString("body")
        if (body.isNotBlank()) Text(body, color = Bw.g5, fontSize = 12.sp, maxLines = 8, overflow = TextOverflow.Ellipsis)
        val items = note.optJSONArray("items") ?: JSONArray()
        for (i in 0 until items.length()) {
            // Entries that are not objects are skipped, but i stays the array index, so onToggle
            // still targets the right element.
            val it = items.optJSONObject(i) ?: continue
            val c = it.optBoolean("c")
            Row(Modifier.fillMaxWidth().clickable { onToggle(i, !c) }.padding(vertical = 3.dp)) {
                Text(if (c) "■" else "□", Modifier.width(20.dp), color = if (c) Bw.white else Bw.g4, fontSize = 13.sp)
                Text(it.optString("t"), color = if (c) Bw.g4 else Bw.white, fontSize = 12.sp,
                    textDecoration = if (c) TextDecoration.LineThrough else null)
            }
        }
        val att = note.optJSONArray("att")?.length() ?: 0
        // Both words take the plural "s" from two attachments up.
        if (att > 0) Label("$att pièce" + (if (att > 1) "s" else "") + " jointe" + (if (att > 1) "s" else ""), modifier = Modifier.padding(top = 6.dp))
    }
}
