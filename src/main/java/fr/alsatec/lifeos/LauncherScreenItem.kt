/*
 * Renders the launcher's widget section as one lazy-list item: a header whose add button gets a
 * ShowAnkiPickerOpen handler built on showAnkiPicker, the placed widgets drawn in a box sized by
 * their row span, and edit controls for the widget whose id editWidget holds. Widget records come
 * from Store.widgets() and are kept only if the activity's awm returns info for their id. The
 * widgetsVersion counter and pkgVersion decide when the records are reread and refiltered.
 */
package fr.alsatec.lifeos

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import fr.alsatec.lifeos.Bw.black as Black
import fr.alsatec.lifeos.Bw.g3 as G3
import fr.alsatec.lifeos.Bw.g4 as G4
import fr.alsatec.lifeos.Bw.white as White

class LauncherScreenItem(
    private val ctx: Context,
    private val pkgVersion: Int,
    private val showAnkiPicker: MutableState<Boolean>,
    private val editWidget: MutableState<Int?>,
) {
@Composable
fun LazyItemScope.WidgetsSection() {
    // The cast throws if ctx is any other Context, so this class only works inside a
    // LauncherActivity.
    val act = ctx as LauncherActivity
    val wv = act.widgetsVersion.intValue
    // Keyed on wv, so the store is read again only when the activity bumps widgetsVersion.
    val widgets = remember(wv) { Store.widgets() }
    Row(Modifier.fillMaxWidth().padding(bottom = 4.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
        Label("Widgets")
        Text("+ AJOUTER", color = G4, fontSize = 9.sp, fontWeight = FontWeight.Bold, letterSpacing = 2.sp,
            modifier = Modifier.border(1.dp, G3).clickable(onClick = ShowAnkiPickerOpen(showAnkiPicker)).padding(horizontal = 8.dp, vertical = 4.dp))
    }
    // optInt gives 0 for a missing id. Records whose id has no info are dropped here. A pkgVersion
    // change refilters them without rereading the store.
    val valid = remember(wv, pkgVersion) { widgets.filter { act.awm.getAppWidgetInfo(it.optInt("id")) != null } }
    if (valid.isNotEmpty()) {
        val eid = editWidget.value
        // Vertical span of the placed widgets, in grid rows
        val top = valid.minOf { it.optInt("r") }
        // A record without h counts as one row high. Example: records at r=2 with h=3 and at r=4
        // with no h give top 2, bottom max(5, 5) = 5, and a span of 3.
        val bottom = valid.maxOf { it.optInt("r") + it.optInt("h", 1) }
        // Keeps the span at one row or more even when heights are zero or negative.
        val h0 = (bottom - top).coerceAtLeast(1)
        BoxWithConstraints(Modifier.fillMaxWidth()) {
            WidgetBoxContent(h0, valid, act, top, eid, editWidget)(this)
        }
        // The record is looked up in the unfiltered list. If no record has this id, no edit
        // controls are shown.
        if (eid != null) widgets.firstOrNull { it.optInt("id") == eid }?.let { e ->
            Spacer(Modifier.height(6.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                // Each four-slot delta goes to AdjustWidgetAction. By the labels, the slots pair
                // with the horizontal move, the vertical move, L and H, in that order.
                val moves = listOf(
                    "←" to intArrayOf(-1, 0, 0, 0), "→" to intArrayOf(1, 0, 0, 0),
                    "↑" to intArrayOf(0, -1, 0, 0), "↓" to intArrayOf(0, 1, 0, 0),
                    "L−" to intArrayOf(0, 0, -1, 0), "L+" to intArrayOf(0, 0, 1, 0),
                    "H−" to intArrayOf(0, 0, 0, -1), "H+" to intArrayOf(0, 0, 0, 1))
                // weight(1f) gives all eight buttons an equal share of the row.
                moves.forEach { (lab, dr) ->
                    Text(lab, color = White, fontSize = 13.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center,
                        modifier = Modifier.weight(1f).border(1.dp, G3).clickable(onClick = AdjustWidgetAction(act, eid, dr)).padding(vertical = 10.dp))
                }
            }
            Spacer(Modifier.height(6.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                Text("RETIRER", color = G4, fontSize = 10.sp, fontWeight = FontWeight.Bold, letterSpacing = 2.sp, textAlign = TextAlign.Center,
                    modifier = Modifier.weight(1f).border(1.dp, G3).clickable(onClick = RemoveWidgetAction(act, eid, editWidget)).padding(vertical = 10.dp))
                Text("OK", color = Black, fontSize = 10.sp, fontWeight = FontWeight.Black, letterSpacing = 2.sp, textAlign = TextAlign.Center,
                    modifier = Modifier.weight(1f).background(White).clickable(onClick = ClearEditingAction(editWidget)).padding(vertical = 10.dp))
            }
        }
    } else Text("Aucun widget. Touche + AJOUTER.", color = G4, fontSize = 12.sp)
    // Follows both branches, so the gap below the section is the same with or without widgets.
    Spacer(Modifier.height(18.dp))
}
}
