/*
 * Swaps the goal at index for a copy of the captured goal whose unit, not its name, is set to the
 * received text, then saves the list through savePlanScreenGoals.
 */
package fr.alsatec.lifeos

import androidx.compose.runtime.MutableState

class PlanScreenEditGoalNote(
    private val goals: MutableState<List<Goal>>,
    private val index: Int,
    private val goal: Goal,
    private val onChange: () -> Unit,
) : (String) -> Unit {
    override fun invoke(it: String) {
        val updated = planScreenGoals(goals).toMutableList().apply {
            this[index] = goal.copy(unit = it)
        }
        savePlanScreenGoals(onChange, goals, updated)
    }

}
