/*
 * Inverts the nn flag of the event form.
 */
package fr.alsatec.lifeos

import androidx.compose.runtime.MutableState

class ToggleNnAction(private val newNn: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        newNn.value = !newNn.value
    }
}
