/*
 * Appends a new block to the day's plan when invoked, then hands the extended list to saveBlocks
 * along with onChange and the day state.
 */
package fr.alsatec.lifeos

import androidx.compose.runtime.MutableState

class PlanScreenAddBlock(
    private val blocks: MutableState<List<Block>>,
    private val onChange: () -> Unit,
    private val day: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        val updated = planScreenBlocks(blocks) + Block("09h00–10h00", "", "perso")
        saveBlocks(onChange, blocks, day, updated)
    }

}
