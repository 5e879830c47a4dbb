/*
 * Removes the block at index from the day's blocks and saves the shorter list through saveBlocks;
 * an index outside the list makes removeAt throw IndexOutOfBoundsException.
 */
package fr.alsatec.lifeos

import androidx.compose.runtime.MutableState

class PlanScreenRemoveBlock(
    private val blocks: MutableState<List<Block>>,
    private val index: Int,
    private val onChange: () -> Unit,
    private val day: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        val updated = planScreenBlocks(blocks).toMutableList().apply { removeAt(index) }
        saveBlocks(onChange, blocks, day, updated)
    }

}
