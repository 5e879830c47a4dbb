/*
 * Steps the recurrence choice to the next of four values, wrapping around.
 */
package fr.alsatec.lifeos

import androidx.compose.runtime.MutableState

class CycleRecurrenceAction(private val newRec: MutableState<String>) : () -> Unit {
    override fun invoke() {
        val order = listOf("none", "daily", "weekly", "monthly")
        // An unrecognised value gives index -1, so it steps to "none".
        newRec.value = order[(order.indexOf(newRec.value) + 1) % order.size]
    }
}
