/*
 * Draws one editable goal row in a lazy list, with name, quota and unit fields and a remove mark.
 * The row reads its goal from items by index. Every edit instead rebuilds the list in screenGoals,
 * replacing or dropping only the entry at that index. Each new list is saved through
 * Store.savePlan and reported by onChange, both before it is assigned to screenGoals.
 */
package fr.alsatec.lifeos

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class PlanScreenItem(
    private val items: List<Goal>,
    private val onChange: () -> Unit,
    private val screenGoals: MutableState<List<Goal>>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, idx: Int) {
        // g comes from items, but edits write into screenGoals.value at the same idx, so both
        // lists must line up by position.
        val g = items[idx]
        Row(
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 5.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The handler is remembered per onChange, idx and g, so it is rebuilt whenever the
            // goal changes; it copies only the new name into the entry at idx.
            OutlinedTextField(
                value = g.name,
                onValueChange = remember(onChange, idx, g) { { v: String -> screenGoals.value = screenGoals.value.mapIndexed { i, x -> if (i == idx) x.copy(name = v) else x }.also { Store.savePlan(it); onChange() } } },
                modifier = Modifier.weight(1f),
                textStyle = TextStyle(fontSize = 13.sp),
                label = { Text("Name") },
                colors = bwFieldColors(),
            )
            // Quota 0 shows as an empty field, and any text toIntOrNull rejects is stored as 0:
            // typing "12a" saves 0, and the field then shows empty.
            OutlinedTextField(
                value = if (g.quota == 0) "" else g.quota.toString(),
                onValueChange = remember(onChange, idx, g) { { v: String -> screenGoals.value = screenGoals.value.mapIndexed { i, x -> if (i == idx) x.copy(quota = v.toIntOrNull() ?: 0) else x }.also { Store.savePlan(it); onChange() } } },
                modifier = Modifier.width(80.dp),
                textStyle = TextStyle(fontSize = 13.sp),
                label = { Text("Quota") },
                colors = bwFieldColors(),
            )
            OutlinedTextField(
                value = g.unit,
                onValueChange = remember(onChange, idx, g) { { v: String -> screenGoals.value = screenGoals.value.mapIndexed { i, x -> if (i == idx) x.copy(unit = v) else x }.also { Store.savePlan(it); onChange() } } },
                modifier = Modifier.width(90.dp),
                textStyle = TextStyle(fontSize = 13.sp),
                label = { Text("Unit") },
                colors = bwFieldColors(),
            )
            // Keyed only on onChange and idx, so the same closure survives edits to the goal; it
            // drops the entry at idx, which shifts later entries down by one.
            val onRemoveClick = remember(onChange, idx) {
                {
                    screenGoals.value = screenGoals.value.filterIndexed { i, _ -> i != idx }.also { Store.savePlan(it); onChange() }
                }
            }
            Text("✕", color = Bw.g4, fontSize = 13.sp, modifier = Modifier.border(1.dp, Bw.g3).clickable(onClick = onRemoveClick).padding(horizontal = 10.dp, vertical = 7.dp))
        }
    }
}
