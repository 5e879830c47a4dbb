/*
 * Draws each stored widget record as a hosted Android widget view, placed by its column, row,
 * width and height fields relative to rowStart. The grid box is sized to usedRows rows. Each
 * record is keyed by its id, and records whose id has no provider info are skipped. The widget
 * matching editing gets a white border and a highlighted pencil marker whose click handler works
 * with editWidget.
 */
package fr.alsatec.lifeos

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import org.json.JSONObject

// Lays out the placed widgets on a four-column grid of 92dp rows, each with an edit toggle in its top end corner.
internal class WidgetBoxContent(private val usedRows: Int, private val live: List<JSONObject>, private val act: LauncherActivity, private val rowStart: Int, private val editing: Int?, private val editWidget: MutableState<Int?>) {
    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        // A quarter of the available width, so a record with c = 3 starts in the fourth and last
        // column.
        val cellW = scope.maxWidth / 4
        val cellH = 92.dp
        // Box height is usedRows rows of 92dp, for example 3 rows give 276dp.
        val gridH = cellH * usedRows
        Box(Modifier.fillMaxWidth().height(gridH)) {
            live.forEach { w ->
                val id = w.optInt("id")
                // Ids for which the widget manager returns no provider info are skipped rather
                // than drawn.
                val prov = act.awm.getAppWidgetInfo(id) ?: return@forEach
                key(id) {
                    // The row offset is relative to rowStart, so r = 5 with rowStart = 4 lands one
                    // row (92dp) down. Missing w or h fields default to one cell.
                    val mod = Modifier.offset(cellW * w.optInt("c"), cellH * (w.optInt("r") - rowStart)).width(cellW * w.optInt("w", 1)).height(cellH * w.optInt("h", 1)).padding(3.dp).then(
                        if (editing == id) Modifier.border(1.dp, Bw.white) else Modifier)
                    Box(mod) {
                        // Plain dp numbers passed to the resize update, for example w = 2 on a
                        // 360dp-wide box gives 2 × 90 = 180.
                        val widthDp = w.optInt("w", 1) * cellW.value
                        val heightDp = w.optInt("h", 1) * cellH.value
                        AndroidView(factory = WidgetHostViewFactory(act, id, prov), modifier = Modifier.fillMaxSize(), update = WidgetResize(this, widthDp, heightDp))
                        // Declared after the AndroidView so it draws on top of the widget. Its
                        // click handler is given the current editing id, this widget's id and the
                        // shared state.
                        Text("✎", color = if (editing == id) Bw.white else Bw.g4, fontSize = 11.sp, modifier = Modifier.align(Alignment.TopEnd).background(Bw.black).border(1.dp, if (editing == id) Bw.white else Bw.g3).clickable(onClick = EditWidgetToggle(editing, id, editWidget)).padding(7.dp, 3.dp))
                    }
                }
            }
        }
    }

}
