/*
 * Renders one row of a lazy schedule list: it takes the Block at the given index and checks
 * whether that block's id is in the checked set. It highlights the row when the schedule's current
 * position points at it. Tapping the row runs a ToggleCheckAction built from the block, its
 * current checked flag and onChange. The class implements the composable item-content function
 * type, so an instance can be passed wherever a lambda taking LazyItemScope and Int is expected.
 */
package fr.alsatec.lifeos

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import fr.alsatec.lifeos.Bw.black as Black
import fr.alsatec.lifeos.Bw.g1 as G1
import fr.alsatec.lifeos.Bw.g4 as G4
import fr.alsatec.lifeos.Bw.white as White

class NowScreenItemContent(
    private val items: List<Block>,
    private val checks: Set<String>,
    private val cur: Schedule.Current,
    private val onChange: () -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // index must be within items, or the lookup throws IndexOutOfBoundsException.
        val b = items[index]
        val c = checks.contains(b.id)
        // Both conditions must hold: mode exactly "now" and cur.idx equal to this row's list
        // position, e.g. idx 2 highlights only the third row.
        val isNow = cur.mode == "now" && cur.idx == index
        Row(
            Modifier.fillMaxWidth().background(if (isNow) G1 else Black)
                .clickable(onClick = ToggleCheckAction(b, c, onChange))
                .padding(horizontal = 20.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A checked block shows a filled White square with a cross; an unchecked one shows an
            // empty G4-outlined square.
            Box(Modifier.size(20.dp).then(
                if (c) Modifier.background(White) else Modifier.border(1.dp, G4)
            ), contentAlignment = Alignment.Center) {
                if (c) Text("✕", color = Black, fontSize = 12.sp, fontWeight = FontWeight.Black)
            }
            Spacer(Modifier.width(14.dp))
            // The fixed 76 dp width keeps names starting at the same offset in every row.
            Text(b.time, color = G4, fontSize = 11.sp, modifier = Modifier.width(76.dp))
            // weight(1f) gives the name all remaining width, pushing the optional NN tag to the
            // row's end.
            Text(b.name.uppercase(), color = if (c) G4 else White, fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
                textDecoration = if (c) TextDecoration.LineThrough else null,
                modifier = Modifier.weight(1f))
            if (b.nn) Text("NN", color = White, fontSize = 9.sp, fontWeight = FontWeight.Bold,
                letterSpacing = 2.sp,
                modifier = Modifier.border(1.dp, White).padding(horizontal = 4.dp, vertical = 1.dp))
        }
        // A divider follows every row, including the last.
        Divider()
    }
}
