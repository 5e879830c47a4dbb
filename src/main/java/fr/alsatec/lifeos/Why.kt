/*
 * Shows the list of motivating photos and videos kept by Store, with buttons that open the system
 * document picker for each kind. WhySection re-reads the list whenever its version counter
 * changes. Every picker result or removal goes through one callback that bumps that counter and
 * starts a background push of media, then data. WhyItemView renders a single entry either as the
 * decoded image or as a text label with the last path segment when no bitmap can be shown.
 */
package fr.alsatec.lifeos

import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.json.JSONObject

// Une entrée du POURQUOI : la photo elle-même, ou la vidéo par son nom ; ✕ la retire.
@Composable
fun WhyItemView(item: JSONObject, onRemove: (() -> Unit)? = null) {
    val ctx = LocalContext.current
    val uri = item.optString("uri")
    Box(Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 6.dp).border(1.dp, Bw.g2)) {
        // Decoded once per uri and only for entries of type image; a missing stream or a decoding
        // error yields null and falls back to the text label.
        val bmp = remember(uri) {
            if (item.optString("type") != "image") null
            else runCatching { ctx.contentResolver.openInputStream(Uri.parse(uri))?.use { BitmapFactory.decodeStream(it) } }.getOrNull()
        }
        if (bmp != null) Image(bmp.asImageBitmap(), null, Modifier.fillMaxWidth(), contentScale = ContentScale.FillWidth)
        else Text((if (item.optString("type") == "video") "▶ VIDÉO  " else "PHOTO  ") + Uri.parse(uri).lastPathSegment.orEmpty(),
            Modifier.padding(16.dp), color = Bw.g5, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        if (onRemove != null) Text("✕", Modifier.align(Alignment.TopEnd).clickable(onClick = onRemove).padding(horizontal = 12.dp, vertical = 8.dp), color = Bw.white, fontSize = 13.sp)
    }
}

// ── POURQUOI : les photos et vidéos qui motivent ──
@Composable
fun WhySection() {
    val ctx = LocalContext.current
    val version = remember { mutableIntStateOf(0) }
    val whys = remember(version.intValue) { Store.whys() }
    // Remembered without keys, so the callback keeps the context of the first composition; bumping
    // the version is what makes the list above reload from Store.
    val onChange = remember { { version.intValue++; pushAsync(ctx) } }
    // Le sélecteur de documents donne un accès durable (takePersistableUriPermission).
    val pickPhoto = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument(), remember { WhyPickMediaCallback(ctx, "image", onChange) })
    val pickVideo = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument(), remember { WhyPickMediaCallback(ctx, "video", onChange) })
    LazyColumn(Modifier.fillMaxSize()) {
        item {
            Row(Modifier.fillMaxWidth().padding(20.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // Each picker is limited to its MIME family, and its callback was built with the
                // matching type string, image or video.
                BwButton("+ Photo", Modifier.weight(1f), outline = true) { pickPhoto.launch(arrayOf("image/*")) }
                BwButton("+ Vidéo", Modifier.weight(1f), outline = true) { pickVideo.launch(arrayOf("video/*")) }
            }
        }
        if (whys.isEmpty()) item { ComposableSingletonsMainActivity.emptyWhys() }
        // Keys join the index and the entry text, so two identical entries still get distinct
        // keys.
        items(whys.size, key = WhyItemKey({ i, it -> "$i:$it" }, whys), contentType = WhyItemType(whys)) { i ->
            WhyItemContent(whys, onChange)(this, i)
        }
        item { Spacer(Modifier.height(40.dp)) }
    }
}
