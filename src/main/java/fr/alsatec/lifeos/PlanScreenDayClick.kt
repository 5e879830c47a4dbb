/*
 * Click handler that sets the shared selected-day state to its stored key.
 */
package fr.alsatec.lifeos

import androidx.compose.runtime.MutableState

class PlanScreenDayClick(
    private val key: String,
    private val day: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        day.value = key
    }
}
