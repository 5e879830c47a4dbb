/*
 * Draws one row of a lazy list of Block entries: a 16 dp check box, the time in a fixed column,
 * the uppercased name and an optional NN tag. The checked state is whether the block's id is in
 * the checks set, so the row shows a new state only when the caller passes a new set. A long press
 * gives the index and the shared blockMenu state to BlockMenuSelect. A click gives the block, its
 * checked flag, dataVersion and the context to BlockCheckToggle.
 */
package fr.alsatec.lifeos

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class LauncherItemsIndexedContent(
    private val items: List<Block>,
    private val checks: Set<String>,
    private val blockMenu: MutableState<Int>,
    private val dataVersion: MutableIntState,
    private val ctx: Context
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, i: Int) {
        val block = items[i]
        val checked = block.id in checks
        // Remembered by index, so one long-click handler is kept across recompositions until this
        // row's index changes.
        val onLongClickBlock = remember(i) {
            BlockMenuSelect(i, blockMenu)
        }
        // Built again on each recomposition, so it always holds the current checked flag;
        // remembering it by index alone would keep a stale flag after a toggle.
        val onClickBlock = BlockCheckToggle(block, checked, dataVersion, ctx)
        Row(
            Modifier.fillMaxWidth()
                .combinedClickable(onLongClick = onLongClickBlock, onClick = onClickBlock)
                .padding(vertical = 7.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A checked box is filled white and shows the ✕ mark, while an unchecked box is a 1 dp
            // g4 outline with nothing inside.
            Box(
                Modifier.size(16.dp).then(if (checked) Modifier.background(Bw.white) else Modifier.border(1.dp, Bw.g4)),
                contentAlignment = Alignment.Center
            ) {
                if (checked)
                    Text("✕", color = Bw.black, fontSize = 9.sp, fontWeight = FontWeight.Black)
            }
            Spacer(Modifier.width(12.dp))
            // The fixed 72 dp width keeps the names lined up in one column whatever the length of
            // each time string.
            Text(block.time, Modifier.width(72.dp), color = Bw.g4, fontSize = 10.sp)
            // The weight gives the name all the width left between the time and the tag; a checked
            // row dims it to g4 and strikes it through.
            Text(
                block.name.uppercase(), Modifier.weight(1f),
                color = if (checked) Bw.g4 else Bw.white,
                fontSize = 12.sp, fontWeight = FontWeight.SemiBold,
                textDecoration = if (checked) TextDecoration.LineThrough else null
            )
            // The bordered NN tag is added only when block.nn is true, so other rows give the full
            // remaining width to the name.
            if (block.nn)
                Text("NN", Modifier.border(1.dp, Bw.white)
                    .padding(horizontal = 3.dp, vertical = 0.dp),
                    color = Bw.white, fontSize = 8.sp, fontWeight = FontWeight.Bold,
                    letterSpacing = 1.sp)
        }
    }
}
