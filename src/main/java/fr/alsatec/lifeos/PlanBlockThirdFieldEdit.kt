/*
 * Edits the hat of plan block i: copies the captured block b with the typed value, then passes the
 * new list to saveBlocks.
 */
package fr.alsatec.lifeos

import androidx.compose.runtime.MutableState

internal class PlanBlockThirdFieldEdit(private val blocks: MutableState<List<Block>>, private val i: Int, private val b: Block, private val onChange: () -> Unit, private val day: MutableState<String>) :
    (String) -> Unit {
    override fun invoke(value: String) {
        blocks.value.toMutableList().also {
            // Starts from b as captured at construction, not from the list's current entry at i.
            it[i] = b.copy(hat = value)
            saveBlocks(onChange, blocks, day, it)
        }
    }
}
