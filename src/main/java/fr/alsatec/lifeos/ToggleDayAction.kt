/*
 * Flips membership of idx in the day set: when on is true it removes idx, otherwise adds it.
 */
package fr.alsatec.lifeos

import androidx.compose.runtime.MutableState

class ToggleDayAction(
    private val on: Boolean,
    private val idx: Int,
    private val newRd: MutableState<Set<Int>>,
) : () -> Unit {
    override fun invoke() {
        newRd.value = if (on) newRd.value - idx else newRd.value + idx
    }
}
