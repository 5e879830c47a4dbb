/*
 * Draws the current-block card and today's progress as one lazy-list item. The card shows the mode
 * label and the name and time of blocks[cur.idx], or a rest placeholder when idx is negative. The
 * focus button starts focus only when both permission checks pass, and otherwise calls
 * onNeedPerms. Below a divider, the share of blocks whose id is in checks is shown as a whole
 * percent and as a progress line.
 */
package fr.alsatec.lifeos

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class NowItemContent(
    private val blocks: List<Block>,
    private val cur: Schedule.Current,
    private val ctx: Context,
    private val onNeedPerms: () -> Unit,
    private val checks: Set<String>
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        Column(Modifier.padding(20.dp)) {
            Spacer(Modifier.height(14.dp))
            // Any mode other than "now" or "next" gets the end-of-day label.
            Label(when (cur.mode) {
                "now" -> "Maintenant"
                "next" -> "Prochain bloc"
                else -> "Journée terminée"
            })
            Spacer(Modifier.height(12.dp))
            // A negative idx means no block applies, and every blocks[cur.idx] read below is
            // guarded by this same check.
            val name = if (cur.idx >= 0) blocks[cur.idx].name else "REPOS."
            Text(name.uppercase(),
                color = Bw.white,
                fontSize = 32.sp,
                fontWeight = FontWeight.Black,
                lineHeight = 34.sp
            )
            if (cur.idx >= 0) {
                Spacer(Modifier.height(8.dp))
                Text("${blocks[cur.idx].time}  ·  ${blocks[cur.idx].hat.uppercase()}",
                    color = Bw.g5,
                    fontSize = 12.sp,
                    letterSpacing = 2.sp
                )
            }
            Spacer(Modifier.height(24.dp))
            BwButton(
                text = "Entrer en focus",
                enabled = cur.idx >= 0,
                onClick = {
                    // Focus mode needs both usage access and the overlay permission
                    if (hasUsageAccess(ctx) && canOverlay(ctx)) {
                        // Records the focused block id before the foreground service and the
                        // blocker screen are started.
                        Store.startFocus(blocks[cur.idx].id)
                        ctx.startForegroundService(Intent(ctx, FocusService::class.java))
                        ctx.startActivity(Intent(ctx, BlockerActivity::class.java))
                    } else {
                        onNeedPerms()
                    }
                }
            )
        }
        Divider()
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Label("Aujourd'hui")
            val checkedCount = blocks.count { it.id in checks }
            // Integer division truncates, so 2 of 3 checked gives 66, and an empty list gives 0
            // rather than dividing by zero.
            val pct = if (blocks.isEmpty()) 0 else checkedCount * 100 / blocks.size
            Label("$pct %", color = Bw.g5)
        }
        // The divisor is kept at 1 or more, so an empty list gives 0f, while 2 of 3 gives about
        // 0.667.
        ProgressLine((blocks.count { it.id in checks }).toFloat() / blocks.size.coerceAtLeast(1))
    }
}
