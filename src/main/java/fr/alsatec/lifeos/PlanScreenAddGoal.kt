/*
 * Appends a new goal with an empty name to the goal list and saves the result through
 * savePlanScreenGoals with onChange.
 */
package fr.alsatec.lifeos

import androidx.compose.runtime.MutableState

class PlanScreenAddGoal(
    private val goals: MutableState<List<Goal>>,
    private val onChange: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        val updated = planScreenGoals(goals) + Goal("", 1, "x")
        savePlanScreenGoals(onChange, goals, updated)
    }

}
