/*
 * Lowers the repeat interval by one, never below 1.
 */
package fr.alsatec.lifeos

import androidx.compose.runtime.MutableIntState

class DecrementIntervalAction(private val newRi: MutableIntState) : () -> Unit {
    override fun invoke() {
        if (newRi.intValue > 1) newRi.intValue--
    }
}
