package fr.alsatec.lifeos

import androidx.compose.runtime.MutableState

/**
 * Writes each name field change straight into the name state.
 */
class SetNewNameAction(private val newName: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        newName.value = it
    }
}
