/*
 * Flips the nn flag of the captured block, puts that copy at index in the current list, and saves
 * the list through saveBlocks with onChange and day.
 */
package fr.alsatec.lifeos

import androidx.compose.runtime.MutableState

class PlanScreenToggleBlock(
    private val blocks: MutableState<List<Block>>,
    private val index: Int,
    private val block: Block,
    private val onChange: () -> Unit,
    private val day: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        val updated = planScreenBlocks(blocks).toMutableList().apply {
            this[index] = block.copy(nn = !block.nn)
        }
        saveBlocks(onChange, blocks, day, updated)
    }

}
