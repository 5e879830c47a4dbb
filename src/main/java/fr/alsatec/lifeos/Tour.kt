/*
 * Draws the first-launch tour over the launcher home: a dark veil with a cut-out around the
 * element named by the current step, and a card at the bottom with the step text and a button.
 * TourState supplies the step index, where a negative value hides everything, and the anchor
 * rectangles keyed by name. The button advances the index, or calls finish on the last step. On
 * the form step, filled fields add a block to today's plan and bump the shared data counter so the
 * home screen recomposes with it.
 */
package fr.alsatec.lifeos

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// ── La visite du premier lancement, par-dessus l'accueil du lanceur ──
// Chaque étape : l'élément montré (sa clé tourAnchor) et son texte.
private val STEPS = listOf(
    "clock" to "L'heure. Un appui ouvre ton horloge, un appui long la choisit.",
    "today" to "Ta journée : les blocs d'aujourd'hui et ta progression.",
    "today" to "Ton premier bloc : quand, et ce que tu fais.",
    "today" to "Un appui coche un bloc fait. Le plan complet est dans LifeOS.",
)
/**
 * Index into STEPS of the step that shows the time and activity fields, here the third entry, so
 * it must follow that entry if the list is reordered.
 */
private const val FORM = 2

@Composable
fun TourOverlay(tour: TourState, dataVersion: MutableIntState) {
    val step = tour.step.intValue
    // A negative step means no tour is running, so nothing is drawn and the home screen below
    // stays usable.
    if (step < 0) return
    val (key, text) = STEPS[step]
    // Null when the anchored element has no bounds in the map; the canvas then darkens the whole
    // screen.
    val hole = tour.anchors[key]
    val time = remember { mutableStateOf("") }
    val name = remember { mutableStateOf("") }
    Box(Modifier.fillMaxSize()) {
        // L'accueil est assombri, sauf l'élément montré, et ne répond pas pendant la visite.
        Canvas(Modifier.fillMaxSize().pointerInput(Unit) { detectTapGestures { } }) {
            val pad = 6.dp.toPx()
            if (hole == null) drawRect(Bw.black.copy(alpha = 0.8f))
            else {
                // Difference clipping paints the 0.8 alpha veil everywhere except the anchor
                // rectangle grown by 6 dp on each side, and the white 1 dp outline is then drawn
                // on that same grown rectangle.
                clipRect(hole.left - pad, hole.top - pad, hole.right + pad, hole.bottom + pad, ClipOp.Difference) { drawRect(Bw.black.copy(alpha = 0.8f)) }
                drawRect(Bw.white, Offset(hole.left - pad, hole.top - pad), hole.inflate(pad).size, style = Stroke(1.dp.toPx()))
            }
        }
        Column(Modifier.align(Alignment.BottomCenter).padding(20.dp).fillMaxWidth().background(Bw.black).border(1.dp, Bw.g3).padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // Shown one-based, so step 0 of four reads 1 / 4.
            Label("Visite ${step + 1} / ${STEPS.size}")
            Text(text, color = Bw.white, fontSize = 14.sp, lineHeight = 20.sp)
            if (step == FORM) {
                OutlinedTextField(time.value, { time.value = it }, Modifier.fillMaxWidth(), singleLine = true, colors = bwFieldColors(),
                    label = ComposableSingletonsTour.timeLabel, placeholder = { Text("09h00–10h00", color = Bw.g3) })
                OutlinedTextField(name.value, { name.value = it }, Modifier.fillMaxWidth(), singleLine = true, colors = bwFieldColors(),
                    label = ComposableSingletonsTour.whatLabel)
            }
            BwButton(if (step == STEPS.lastIndex) "Terminer" else "Suivant", Modifier.fillMaxWidth()) {
                // Both fields must be non-blank; otherwise the step still advances but nothing is
                // saved.
                if (step == FORM && time.value.isNotBlank() && name.value.isNotBlank()) {
                    // Le premier bloc rejoint le plan daté d'aujourd'hui ; l'accueil le montre aussitôt.
                    Store.saveBlocks(Store.dateKey(0), Store.dayBlocks(0) + Block(time.value.trim(), name.value.trim(), ""))
                    dataVersion.intValue++
                }
                if (step == STEPS.lastIndex) tour.finish() else tour.step.intValue++
            }
        }
    }
}
