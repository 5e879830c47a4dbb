/*
 * Draws one trashed note, picked by index from the trash list, as a bordered card with its title,
 * a two-line body preview, its age in the trash against a 30-day window, and restore and
 * permanent-delete buttons. Both buttons act on NoteStore by note id, then increment the shared
 * version and call onChange.
 */
package fr.alsatec.lifeos

import android.content.Context
import androidx.compose.foundation.border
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
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.json.JSONObject

// Renders one entry of the notes trash list.
internal class TrashItemContent(
    private val trash: List<JSONObject>,
    private val onChange: () -> Unit,
    private val version: MutableIntState,
    private val ctx: Context,
) {
    @Composable
    operator fun LazyItemScope.invoke(i: Int) {
        val n = trash[i]
        val id = n.optLong("id", 0L)
        val delDate = n.optLong("del")
        // Whole days by truncating division: deleted 36 hours ago gives 1, and 23 hours ago gives
        // 0. Without a del field, optLong gives 0 and the age counts from the epoch.
        val daysAgo = ((System.currentTimeMillis() - delDate) / 86400_000L).toInt()
        val title = n.optString("title", "")
        val body = n.optString("body", "")
        Column(
            Modifier.fillMaxWidth().padding(vertical = 8.dp).border(1.dp, Bw.g2).padding(12.dp),
            verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
        ) {
            // A blank title falls back to a placeholder, so the heading is never empty.
            Text(
                if (title.isNotBlank()) title else "(sans titre)",
                color = Bw.white, fontWeight = FontWeight.Bold, fontSize = 13.sp,
                maxLines = 1, overflow = TextOverflow.Ellipsis
            )
            Text(
                body, color = Bw.g5, fontSize = 12.sp, maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
            Spacer(Modifier.height(8.dp))
            // Remaining days are 30 minus the age, floored at zero: deleted 12 days ago shows 18
            // left, and 31 days ago shows 0.
            Label("Supprimée il y a ${daysAgo}j · reste ${(30 - daysAgo).coerceAtLeast(0)}j")
            Spacer(Modifier.height(8.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                // Each button changes the store first, then shows a flash message, bumps version
                // and calls onChange, so readers of version see the changed store.
                BwButton("Restaurer", modifier = Modifier.weight(1f), filled = true,
                    onClick = { NoteStore.restore(id); Flash.show("Note restaurée"); version.intValue++; onChange() })
                // Unlike restore, permanent deletion also needs the Context.
                BwButton("Supprimer", modifier = Modifier.weight(1f), filled = true,
                    onClick = { NoteStore.destroy(ctx, id); Flash.show("Supprimée définitivement"); version.intValue++; onChange() })
            }
        }
    }
}
