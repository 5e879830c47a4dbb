/*
 * Adds one lazy-list item with the "Aujourd'hui" label, a done/total count and a 2 dp bar filled
 * by the same ratio. Both are derived from blocks and checks.
 */
package fr.alsatec.lifeos

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Ligne « Aujourd'hui » et son compteur. */
fun LazyListScope.TodayItem(
    tourState: TourState,
    blocks: List<Block>,
    checks: Set<String>
) = item {
    // The row is registered under the "today" key of tourState.
    Row(
        modifier = Modifier.fillMaxWidth().padding(bottom = 6.dp).tourAnchor(tourState, "today"),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        Label("Aujourd'hui")
        // Counts blocks whose id is in checks, so check ids that match no block never raise the
        // count.
        val done = blocks.count { it.id in checks }
        Label("$done / ${blocks.size}", color = Bw.g5)
    }
    // Barre de progression mince
    Box(Modifier.fillMaxWidth().height(2.dp).background(Bw.g2)) {
        // Recounted because the row's done exists only inside that lambda. For example, 3 checked
        // blocks out of 4 give a ratio of 0.75.
        val done = blocks.count { it.id in checks }
        // Sans bloc, la division donnerait NaN
        val ratio = if (blocks.isEmpty()) 0f else (done.toFloat() / blocks.size).coerceIn(0f, 1f)
        // fillMaxWidth takes a fraction, so the white fill covers that share of the grey track.
        Box(Modifier.fillMaxWidth(ratio).height(2.dp).background(Bw.white))
    }
    Spacer(Modifier.height(4.dp))
}
