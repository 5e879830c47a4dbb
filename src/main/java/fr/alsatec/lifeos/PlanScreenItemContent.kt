/*
 * Draws one plan block as a bordered card with Time, Name and Hat fields, an NN chip and a remove
 * button. The shown values are read from items, while each edit writes its result into
 * blocks.value at the same index and then calls onChange. The day state and the block's nn flag
 * together decide whether the NN chip responds and whether the remove button appears.
 */
package fr.alsatec.lifeos

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Renders one editable plan block at a given position. Every edit replaces the whole list in
 * blocks with a copy, then calls onChange.
 */
internal class PlanScreenItemContent(
    private val items: List<Block>,
    private val blocks: MutableState<List<Block>>,
    private val onChange: () -> Unit,
    private val day: MutableState<String>,
) {
    /**
     * The index addresses both items and blocks.value, so it must be valid in both lists.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Every edit copies this snapshot from items, so the fields not being edited keep the
        // values from items rather than those in blocks.value.
        val block = items[index]
        // The first padding lies outside the border and the second inside it, which gives a 20.dp
        // side margin around a card with 10.dp of inner space.
        Column(
            modifier = Modifier
                .padding(horizontal = 20.dp, vertical = 6.dp)
                .border(1.dp, Bw.g2)
                .padding(10.dp)
        ) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Time has a fixed 140.dp width, and the name field beside it takes the rest of
                // the row through weight(1f).
                OutlinedTextField(
                    value = block.time,
                    onValueChange = { value ->
                        blocks.value = blocks.value.toMutableList().also { it[index] = block.copy(time = value) }
                        onChange()
                    },
                    modifier = Modifier.width(140.dp),
                    textStyle = TextStyle(fontSize = 13.sp),
                    label = { Text("Time") },
                    colors = bwFieldColors(),
                )
                OutlinedTextField(
                    value = block.name,
                    onValueChange = { value ->
                        blocks.value = blocks.value.toMutableList().also { it[index] = block.copy(name = value) }
                        onChange()
                    },
                    modifier = Modifier.weight(1f),
                    textStyle = TextStyle(fontSize = 13.sp),
                    label = { Text("Name") },
                    colors = bwFieldColors(),
                )
            }
            Spacer(modifier = Modifier.height(8.dp))
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Hat takes whatever width is left after the NN chip and, when it is shown, the
                // remove button.
                OutlinedTextField(
                    value = block.hat,
                    onValueChange = { value ->
                        blocks.value = blocks.value.toMutableList().also { it[index] = block.copy(hat = value) }
                        onChange()
                    },
                    modifier = Modifier.weight(1f),
                    textStyle = TextStyle(fontSize = 13.sp),
                    label = { Text("Hat") },
                    colors = bwFieldColors(),
                )
                // An NN block of today can no longer be toggled or removed
                val locked = day.value == "today" && block.nn
                // A set flag draws a white fill with black text, and an unset one draws a grey
                // outline with grey text, so the chip shows the current nn value.
                Text(
                    text = "NN",
                    modifier = Modifier
                        .then(
                            if (block.nn) Modifier.background(Bw.white)
                            else Modifier.border(1.dp, Bw.g3)
                        )
                        .clickable(enabled = !locked) {
                            // The new flag is the opposite of the shown one. When locked is true
                            // the click is disabled, so a locked block cannot be switched off
                            // here.
                            blocks.value = blocks.value.toMutableList().also { it[index] = block.copy(nn = !block.nn) }
                            onChange()
                        }
                        .padding(horizontal = 10.dp, vertical = 8.dp),
                    color = if (block.nn) Bw.black else Bw.g4,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 2.sp,
                )
                // Locked blocks get no remove button at all, not a disabled one. For example, a
                // block with nn true hides it when day is "today" but shows it on any other day.
                if (!locked) {
                    // clickable comes before padding, so the padded area also counts as part of
                    // the tap target.
                    Text(
                        text = "\u2715",
                        modifier = Modifier
                            .border(1.dp, Bw.g3)
                            .clickable {
                                // removeAt shifts every later block down by one. Removing index 1
                                // from three blocks moves the old index 2 to index 1.
                                blocks.value = blocks.value.toMutableList().also { it.removeAt(index) }
                                onChange()
                            }
                            .padding(horizontal = 11.dp, vertical = 7.dp),
                        color = Bw.g4,
                        fontSize = 13.sp,
                    )
                }
            }
        }
    }
}
