/*
 * Shows the notes screen: an active grid with pinned and other groups and a search, an archive
 * grid, a trash list, a long-press menu, and an editor. The editor handles checklists and
 * attachments: gallery images, voice memos and drawings, the last two written under files/notes
 * and shared as FileProvider URIs. All storage goes through NoteStore. A local version counter
 * keys the remembered lists, and each change bumps it and calls pushAsync. A non -1 editingId
 * swaps the grid for the editor. Editor fields are rememberSaveable keyed by the note id, and
 * JsonListSaver lets the JSON lists survive recreation.
 */
package fr.alsatec.lifeos

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Paint
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.FileProvider
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * FileProvider.getUriForFile resolves files only under a provider declared with this authority.
 * Voice memos and drawings both use it.
 */
private const val AUTHORITY = "fr.alsatec.lifeos.fileprovider"

// Une liste de JSON (éléments, pièces jointes) gardée à travers une rotation.
private val JsonListSaver = Saver<MutableState<List<JSONObject>>, String>(
    save = { JsonListEncoder(this, it.value) },
    restore = { mutableStateOf(JsonListDecoder(it)) },
)

// Les mémos vocaux et les dessins vivent sous files/notes, partagés par le FileProvider.
private fun notesFile(ctx: Context, name: String) = File(File(ctx.filesDir, "notes").apply { mkdirs() }, name)

/**
 * q must already be trimmed and lowercased, as NotesSection does. Title, body and every checklist
 * item text are searched; for example, q "lait" matches an item "Lait entier".
 */
private fun matches(n: JSONObject, q: String): Boolean =
    (listOf(n.optString("title"), n.optString("body")) + JsonListDecoder(n.optString("items")).map { it.optString("t") })
        .any { it.lowercase().contains(q) }

// ── NOTES : la grille, l'éditeur, l'archive et la corbeille ──
@Composable
fun NotesSection() {
    val ctx = LocalContext.current
    // Key for the remembered note lists; it is bumped after every change made from this screen.
    val version = remember { mutableIntStateOf(0) }
    val view = rememberSaveable { ViewState() }
    // -1 means the grid is shown; any other value is the id of the note being edited.
    val editingId = rememberSaveable { EditingIdState() }
    // A plain remember, unlike the fields around it, so an open menu closes when the activity is
    // recreated.
    val menuFor = remember { mutableStateOf<Long?>(null) }
    val query = rememberSaveable { mutableStateOf("") }
    // Remembered, so the callback passed to children stays the same across recompositions.
    val onChange = remember { { pushAsync(ctx) } }
    // Les notes supprimées depuis plus de 30 jours quittent la corbeille.
    LaunchedEffect(Unit) { if (NoteStore.purge(ctx) > 0) { version.intValue++; onChange() } }
    // The editor replaces the whole section, and the return skips composing the grid. Closing
    // resets the id; only a close that saved something bumps the version and pushes.
    if (editingId.longValue != -1L) {
        NoteEditor(editingId.longValue) { changed ->
            editingId.longValue = -1L
            if (changed) { version.intValue++; onChange() }
        }
        return
    }
    // Reading version here subscribes the composition, so every remember(v) list is rebuilt after
    // a change.
    val v = version.intValue
    Box(Modifier.fillMaxSize()) {
        Column(Modifier.fillMaxSize()) {
            // ── Vues : notes, archives, corbeille ──
            Row(Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                // Switching views also closes any open note menu.
                for ((key, name) in listOf("main" to "Notes", "archive" to "Archives", "trash" to "Corbeille"))
                    Label(name, if (view.value == key) Bw.white else Bw.g4, Modifier.clickable { view.value = key; menuFor.value = null }.padding(6.dp))
            }
            when (view.value) {
                "trash" -> {
                    // Notes in "notes" with a deletion time, newest deletion first. Archived notes
                    // never show here, because deleting one moves it back to "notes" first.
                    val trash = remember(v) { NoteStore.read("notes").filter { it.optLong("del") > 0L }.sortedByDescending { it.optLong("del") } }
                    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(horizontal = 16.dp)) {
                        items(trash.size) { i -> with(TrashItemContent(trash, onChange, version, ctx)) { invoke(i) } }
                        if (trash.isEmpty()) item { Empty("La corbeille est vide") }
                    }
                }
                "archive" -> {
                    val arch = remember(v) { NoteStore.read("notes_arch") }
                    LazyVerticalStaggeredGrid(StaggeredGridCells.Fixed(2), Modifier.fillMaxSize(), contentPadding = PaddingValues(10.dp)) {
                        items(arch.size) { i -> ShownNoteItem(arch, editingId, menuFor, onChange, version)(this, i) }
                        if (arch.isEmpty()) item(span = StaggeredGridItemSpan.FullLine) { Empty("Aucune note archivée") }
                    }
                }
                else -> {
                    // A note with no "del" reads as 0, so it counts as active.
                    val active = remember(v) { NoteStore.read("notes").filter { it.optLong("del") == 0L } }
                    Row(Modifier.padding(horizontal = 14.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        OutlinedTextField(query.value, { query.value = it }, Modifier.weight(1f),
                            placeholder = { Text("Rechercher", color = Bw.g4) }, singleLine = true, colors = bwFieldColors())
                        // A new note gets the current time as its id. Nothing is stored until the
                        // editor saves it with content.
                        BwButton("+ Note") { editingId.longValue = System.currentTimeMillis() }
                    }
                    val q = query.value.trim().lowercase()
                    // Empty when there is no query. The search covers pinned and other notes
                    // without grouping them.
                    val shown = remember(active, q) { if (q.isEmpty()) emptyList() else active.filter { matches(it, q) } }
                    val pinned = remember(active) { active.filter { it.optBoolean("pinned") } }
                    val others = remember(active) { active.filter { !it.optBoolean("pinned") } }
                    LazyVerticalStaggeredGrid(StaggeredGridCells.Fixed(2), Modifier.fillMaxSize(), contentPadding = PaddingValues(10.dp)) {
                        if (q.isNotEmpty()) {
                            // Une recherche montre les notes qui la contiennent, sans groupes.
                            items(shown.size) { i -> ShownNoteItem(shown, editingId, menuFor, onChange, version)(this, i) }
                            if (shown.isEmpty()) item(span = StaggeredGridItemSpan.FullLine) { Empty("Aucune note trouvée") }
                        } else {
                            if (pinned.isNotEmpty()) {
                                item(span = StaggeredGridItemSpan.FullLine) { ComposableSingletonsNotes.pinnedHeader() }
                                items(pinned.size) { i -> PinnedNoteItem(pinned, editingId, menuFor, onChange, version)(this, i) }
                                // The "others" header appears only when there are pinned notes
                                // above it to separate.
                                if (others.isNotEmpty()) item(span = StaggeredGridItemSpan.FullLine) { ComposableSingletonsNotes.othersHeader() }
                            }
                            items(others.size) { i -> OtherNoteItem(others, editingId, menuFor, onChange, version)(this, i) }
                            // The hint depends on active being empty, not on others being empty.
                            if (active.isEmpty()) item(span = StaggeredGridItemSpan.FullLine) { Empty("Aucune note : + Note pour commencer") }
                        }
                    }
                }
            }
        }
        // Drawn inside the Box, over the grid. Its onDone reloads the lists and pushes.
        menuFor.value?.let { id -> NoteMenu(id, menuFor) { version.intValue++; onChange() } }
    }
}

@Composable
private fun Empty(text: String) = Text(text, Modifier.padding(16.dp), color = Bw.g4, fontSize = 12.sp)

// ── Menu d'une note (appui long) : épingler, archiver, supprimer ──
@Composable
private fun NoteMenu(id: Long, menuFor: MutableState<Long?>, onDone: () -> Unit) {
    // The note is looked up once per id; if it is gone, nothing is shown.
    val note = remember(id) { NoteStore.find(id) } ?: return
    // An archived note gets only unarchive and delete; an active one gets pin, archive and delete.
    val archived = remember(id) { NoteStore.read("notes_arch").any { it.optLong("id") == id } }
    // Each action applies the change, shows the message, closes the menu and then reloads.
    val act = { msg: String, change: () -> Unit -> change(); Flash.show(msg); menuFor.value = null; onDone() }
    // Tapping the dimmed area outside the sheet closes the menu.
    Box(Modifier.fillMaxSize().background(Bw.black.copy(alpha = 0.7f)).clickable { menuFor.value = null }, contentAlignment = Alignment.BottomCenter) {
        Column(Modifier.fillMaxWidth().background(Bw.g1).clickable(enabled = false) {}.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Label(note.optString("title").ifBlank { "(sans titre)" }, Bw.white, Modifier.padding(bottom = 4.dp))
            if (archived) BwButton("Désarchiver", Modifier.fillMaxWidth(), outline = true) { act("Note désarchivée") { NoteStore.unarchive(id) } }
            else {
                val pinned = note.optBoolean("pinned")
                BwButton(if (pinned) "Désépingler" else "Épingler", Modifier.fillMaxWidth(), outline = true) {
                    act(if (pinned) "Note désépinglée" else "Note épinglée") { NoteStore.pin(id, !pinned) }
                }
                BwButton("Archiver", Modifier.fillMaxWidth(), outline = true) { act("Note archivée") { NoteStore.archive(id) } }
            }
            // Works for archived notes as well, since NoteStore.delete first moves them back into
            // "notes".
            BwButton("Supprimer", Modifier.fillMaxWidth(), outline = true) { act("Note mise à la corbeille") { NoteStore.delete(id) } }
            BwButton("Fermer", Modifier.fillMaxWidth(), ghost = true) { menuFor.value = null }
        }
    }
}

// ── Éditeur : une note existante, ou une nouvelle si l'id n'est pas encore enregistré ──
@Composable
private fun NoteEditor(id: Long, close: (changed: Boolean) -> Unit) {
    // Either the stored note or a new object holding only the id. save writes into this same
    // object with put before storing it.
    val note = remember(id) { NoteStore.find(id) ?: JSONObject().put("id", id) }
    val title = rememberSaveable(id) { mutableStateOf(note.optString("title")) }
    val body = rememberSaveable(id) { mutableStateOf(note.optString("body")) }
    // Items and attachments are decoded from the note's string fields. JsonListSaver keeps the
    // edited lists through recreation.
    val items = rememberSaveable(id, saver = JsonListSaver) { mutableStateOf(JsonListDecoder(note.optString("items"))) }
    val attachments = rememberSaveable(id, saver = JsonListSaver) { mutableStateOf(JsonListDecoder(note.optString("att"))) }
    val newItem = rememberSaveable(id) { NewItemStateFactory() }
    val drawing = rememberSaveable(id) { mutableStateOf(false) }
    // Une note vide n'est pas gardée.
    val save = {
        val empty = title.value.isBlank() && body.value.isBlank() && items.value.isEmpty() && attachments.value.isEmpty()
        if (!empty) NoteStore.save(note.put("title", title.value.trim()).put("body", body.value)
            .put("items", JSONArray(items.value)).put("att", JSONArray(attachments.value)))
        close(!empty)
    }
    // Back first leaves the drawing pad. Otherwise back saves like "Enregistrer", while "Annuler"
    // discards.
    BackHandler { if (drawing.value) drawing.value = false else save() }
    // The drawing pad replaces the editor. A saved drawing comes back as an image attachment and
    // returns to the editor.
    if (drawing.value) {
        DrawPad({ uri -> addAttachment(attachments, "image", uri); drawing.value = false }) { drawing.value = false }
        return
    }
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        OutlinedTextField(title.value, { title.value = it }, Modifier.fillMaxWidth(), singleLine = true, colors = bwFieldColors(),
            label = ComposableSingletonsNotes.titleLabel)
        OutlinedTextField(body.value, { body.value = it }, Modifier.fillMaxWidth().heightIn(min = 120.dp), colors = bwFieldColors(),
            label = ComposableSingletonsNotes.noteLabel)
        // ── Liste à cocher ──
        items.value.forEachIndexed { i, it ->
            val c = it.optBoolean("c")
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(if (c) "■" else "□", Modifier.clickable {
                    // The toggled item is copied through toString, not changed in place, so the
                    // list gets a new value and recomposes.
                    items.value = items.value.mapIndexed { j, x -> if (j == i) JSONObject(x.toString()).put("c", !c) else x }
                }.padding(6.dp), color = if (c) Bw.white else Bw.g4, fontSize = 15.sp)
                Text(it.optString("t"), Modifier.weight(1f), color = if (c) Bw.g4 else Bw.white, fontSize = 13.sp)
                // Removes by index. The checklist is rebuilt on each recomposition, so i always
                // matches the current list.
                Text("✕", Modifier.clickable { items.value = items.value.filterIndexed { j, _ -> j != i } }.padding(8.dp), color = Bw.g4, fontSize = 13.sp)
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedTextField(newItem.value, { newItem.value = it }, Modifier.weight(1f), singleLine = true, colors = bwFieldColors(),
                placeholder = { Text("Élément de liste", color = Bw.g4) })
            // Disabled for blank text. The trimmed text is added as an unchecked item and the
            // field is cleared.
            BwButton("Ajouter", outline = true, enabled = newItem.value.isNotBlank()) {
                items.value = items.value + JSONObject().put("t", newItem.value.trim()).put("c", false)
                newItem.value = ""
            }
        }
        // ── Pièces jointes ──
        attachments.value.forEachIndexed { i, a ->
            key(a) { AttachmentRow(a) { attachments.value = attachments.value.filterIndexed { j, _ -> j != i } } }
        }
        AttachmentButtons(attachments, drawing)
        Divider()
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            BwButton("Enregistrer", Modifier.weight(1f), onClick = save)
            BwButton("Annuler", Modifier.weight(1f), outline = true) { close(false) }
        }
    }
}

// ── Ajouter : une image de la galerie, un mémo vocal, un dessin ──
@Composable
private fun AttachmentButtons(attachments: MutableState<List<JSONObject>>, drawing: MutableState<Boolean>) {
    val ctx = LocalContext.current
    // The document picker is limited to images by the MIME filter passed at launch.
    val pick = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument(), PickedUriHandler(ctx, "image", attachments))
    // Path of the file being recorded, read when recording stops.
    val pendingPath = remember { PendingPathStateFactory() }
    // Non-null exactly while recording; the audio button switches between start and stop on it.
    val recorder = remember { mutableStateOf<MediaRecorder?>(null) }
    // Le micro est relâché dès que l'enregistrement s'arrête ou que l'éditeur se ferme.
    recorder.value?.let { r -> DisposableEffect(r) { AudioRecorderDisposable(r) } }
    // Each memo gets a file named with the current time. The setter calls follow the order
    // MediaRecorder requires: source, format, encoder, output, prepare, start. If any step throws,
    // the recorder is released and nothing is kept.
    val record = {
        val f = notesFile(ctx, "voix-${System.currentTimeMillis()}.m4a")
        val r = if (Build.VERSION.SDK_INT >= 31) MediaRecorder(ctx) else @Suppress("DEPRECATION") MediaRecorder()
        try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC)
            r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            r.setOutputFile(f.path)
            r.prepare()
            r.start()
            pendingPath.value = f.path
            recorder.value = r
        } catch (e: Exception) { r.release(); Flash.show("Enregistrement impossible") }
    }
    // The microphone permission is requested on each press, and recording starts only once it is
    // granted.
    val askMic = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { ok ->
        if (ok) record() else Flash.show("Accès au micro refusé")
    }
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        BwButton("+ Image", Modifier.weight(1f), outline = true) { pick.launch(arrayOf("image/*")) }
        val r = recorder.value
        if (r == null) BwButton("● Audio", Modifier.weight(1f), outline = true) { askMic.launch(Manifest.permission.RECORD_AUDIO) }
        else BwButton("■ Arrêter", Modifier.weight(1f)) {
            // MediaRecorder.stop throws when no valid audio was captured; that exception is
            // ignored here.
            try { r.stop() } catch (e: Exception) {}
            // Clearing the recorder ends the DisposableEffect keyed on it, which runs its dispose.
            recorder.value = null
            // The memo is attached as a content URI built from the recorded path, and the path is
            // then cleared.
            addAttachment(attachments, "audio", FileProvider.getUriForFile(ctx, AUTHORITY, File(pendingPath.value)).toString())
            pendingPath.value = ""
        }
        BwButton("+ Dessin", Modifier.weight(1f), outline = true) { drawing.value = true }
    }
}

// Une pièce jointe : l'image elle-même, ou un mémo vocal à écouter ; ✕ la retire.
@Composable
private fun AttachmentRow(att: JSONObject, onRemove: () -> Unit) {
    val ctx = LocalContext.current
    val type = att.optString("type")
    // L'URI à montrer (l'originale, le cache ou Supabase) se cherche hors du fil principal.
    val shown by produceState<String?>(null, att) { value = withContext(Dispatchers.IO) { resolveRemoteAttachment(ctx, att) } }
    // An image is decoded only after the shown URI resolves. A failed or missing stream leaves
    // null, so the text row is shown instead.
    val bmp by produceState<ImageBitmap?>(null, shown) {
        val u = shown
        if (type == "image" && u != null) value = withContext(Dispatchers.IO) {
            runCatching { ctx.contentResolver.openInputStream(Uri.parse(u))?.use { BitmapFactory.decodeStream(it) }?.asImageBitmap() }.getOrNull()
        }
    }
    // Plain remember; the caller's key(a) keeps it with the right attachment.
    val playing = remember { mutableStateOf(false) }
    val u = shown
    // A player is created when playback turns on. It is disposed when playback turns off, the URI
    // changes or the row leaves. The completion listener turns playback off, which disposes the
    // player.
    if (playing.value && u != null) DisposableEffect(u) {
        val p = MediaPlayer()
        try {
            p.setDataSource(ctx, Uri.parse(u))
            p.setOnCompletionListener { playing.value = false }
            p.prepare()
            p.start()
        } catch (e: Exception) { playing.value = false; Flash.show("Lecture impossible") }
        // Whatever disposal AudioPlayerDisposable returns runs for this player when the effect
        // ends.
        AudioPlayerDisposable(p)
    }
    Box(Modifier.fillMaxWidth().border(1.dp, Bw.g2)) {
        // The decoded image takes the row's place. Otherwise a label shows, with a play toggle
        // only for audio whose URI has resolved.
        val b = bmp
        if (b != null) Image(b, "Image jointe", Modifier.fillMaxWidth(), contentScale = ContentScale.FillWidth)
        else Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Label(if (type == "audio") "Mémo vocal" else if (type == "image") "Image" else "Fichier", Bw.g5)
            Spacer(Modifier.width(14.dp))
            if (type == "audio" && u != null) Text(if (playing.value) "■ Stop" else "▶ Écouter",
                Modifier.clickable { playing.value = !playing.value }.padding(4.dp), color = Bw.white, fontSize = 12.sp)
        }
        // The remove button is overlaid at the top end, so it sits on the image too.
        Text("✕", Modifier.align(Alignment.TopEnd).clickable(onClick = onRemove).padding(horizontal = 12.dp, vertical = 8.dp), color = Bw.white, fontSize = 13.sp)
    }
}

// ── Dessin : des traits blancs sur fond noir, joints à la note en PNG ──
@Composable
private fun DrawPad(onSave: (String) -> Unit, onCancel: () -> Unit) {
    val ctx = LocalContext.current
    // Finished strokes. The stroke in progress is kept apart in current and drawn together with
    // them.
    val strokes = remember { mutableStateListOf<PenStroke>() }
    val current = remember { mutableStateOf<PenStroke?>(null) }
    // Either 6 or 16 px. Each PenStroke keeps the width it was started with.
    val width = remember { mutableStateOf(6f) }
    // Canvas size in pixels, used as the PNG size so exported points land where they were drawn.
    val size = remember { mutableStateOf(IntSize.Zero) }
    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Label("Dessin", Bw.white)
        Canvas(Modifier.fillMaxWidth().weight(1f).heightIn(max = 480.dp).border(1.dp, Bw.g3).clipToBounds().onSizeChanged { size.value = it }
            .semantics { contentDescription = "Zone de dessin" }
            .pointerInput(Unit) { detectDragGestures(onDragStart = StrokeStartHandler(width, current), onDragEnd = StrokeEndHandler(current, strokes), onDrag = StrokeMoveHandler(current)) }) {
            (strokes + listOfNotNull(current.value)).forEach { s ->
                val path = Path()
                // A stroke is a polyline through its points: the first point starts the path and
                // each later one extends it.
                s.points.forEachIndexed { i, o -> if (i == 0) path.moveTo(o.x, o.y) else path.lineTo(o.x, o.y) }
                drawPath(path, Color.White, style = Stroke(s.width, cap = StrokeCap.Round, join = StrokeJoin.Round))
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The label shows the current width, and switching affects only strokes started
            // afterwards.
            BwButton(if (width.value > 6f) "Trait épais" else "Trait fin", outline = true) { width.value = if (width.value > 6f) 6f else 16f }
            BwButton("Effacer", outline = true) { strokes.clear() }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Enabled only when at least one stroke is finished; a stroke still being drawn is not
            // exported.
            BwButton("Joindre", Modifier.weight(1f), enabled = strokes.isNotEmpty()) {
                // A null result from drawingPng means nothing was written, so the pad stays open
                // with a message.
                drawingPng(ctx, strokes, size.value)?.let(onSave) ?: Flash.show("Dessin non enregistré")
            }
            BwButton("Annuler", Modifier.weight(1f), outline = true, onClick = onCancel)
        }
    }
}

// Les traits rendus dans un PNG de la taille de la zone, partagé par le FileProvider.
private fun drawingPng(ctx: Context, strokes: List<PenStroke>, size: IntSize): String? = try {
    // At least 1×1, because createBitmap rejects a zero size, which happens if the canvas was
    // never measured. Any exception in this function returns null.
    val bmp = Bitmap.createBitmap(size.width.coerceAtLeast(1), size.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    val canvas = android.graphics.Canvas(bmp)
    // Black background and white strokes with round caps and joins, matching the on-screen
    // drawing.
    canvas.drawColor(android.graphics.Color.BLACK)
    val paint = Paint().apply {
        color = android.graphics.Color.WHITE; style = Paint.Style.STROKE; isAntiAlias = true
        strokeCap = Paint.Cap.ROUND; strokeJoin = Paint.Join.ROUND
    }
    for (s in strokes) {
        val path = android.graphics.Path()
        s.points.forEachIndexed { i, o -> if (i == 0) path.moveTo(o.x, o.y) else path.lineTo(o.x, o.y) }
        // Each stroke is painted with its own width.
        paint.strokeWidth = s.width
        canvas.drawPath(path, paint)
    }
    val f = notesFile(ctx, "dessin-${System.currentTimeMillis()}.png")
    f.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    // The attachment gets a content URI through the FileProvider, not a file path.
    FileProvider.getUriForFile(ctx, AUTHORITY, f).toString()
} catch (e: Exception) { null }
