/*
 * Raises the repeat interval by one, capped at 30.
 */
package fr.alsatec.lifeos

import androidx.compose.runtime.MutableIntState

class IncrementIntervalAction(private val newRi: MutableIntState) : () -> Unit {
    override fun invoke() {
        if (newRi.intValue < 30) newRi.intValue++
    }
}
