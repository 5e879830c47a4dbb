/*
 * Removes the goal at index and saves the remaining goals through savePlanScreenGoals; removeAt
 * throws IndexOutOfBoundsException when index is outside the list.
 */
package fr.alsatec.lifeos

import androidx.compose.runtime.MutableState

class PlanScreenRemoveGoal(
    private val goals: MutableState<List<Goal>>,
    private val index: Int,
    private val onChange: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        val updated = planScreenGoals(goals).toMutableList().apply { removeAt(index) }
        savePlanScreenGoals(onChange, goals, updated)
    }

}
