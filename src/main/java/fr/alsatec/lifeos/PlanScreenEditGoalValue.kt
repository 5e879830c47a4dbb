/*
 * Sets the quota of the goal at index from typed text and saves the list through
 * savePlanScreenGoals.
 */
package fr.alsatec.lifeos

import androidx.compose.runtime.MutableState

class PlanScreenEditGoalValue(
    private val goals: MutableState<List<Goal>>,
    private val index: Int,
    private val goal: Goal,
    private val onChange: () -> Unit,
) : (String) -> Unit {
    override fun invoke(v: String) {
        val updated = planScreenGoals(goals).toMutableList().apply {
            // Text that does not parse as an Int gives 0: "12" sets 12, while "12a" or "" set 0.
            this[index] = goal.copy(quota = v.toIntOrNull() ?: 0)
        }
        savePlanScreenGoals(onChange, goals, updated)
    }

}
