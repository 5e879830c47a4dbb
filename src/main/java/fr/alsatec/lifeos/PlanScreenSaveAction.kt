/*
 * On invoke, passes onChange, both states, and Schedule's blocks for the day name for 1, to
 * saveBlocks.
 */
package fr.alsatec.lifeos

import androidx.compose.runtime.MutableState

class PlanScreenSaveAction(
    private val onChange: () -> Unit,
    private val blocks: MutableState<List<Block>>,
    private val day: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        saveBlocks(onChange, blocks, day, Schedule.blocksFor(Schedule.dayNameFor(1)))
    }
}
