package fr.alsatec.lifeos

import androidx.compose.runtime.MutableState

/**
 * Writes each time field change straight into the time state.
 */
class SetNewTimeAction(private val newTime: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        newTime.value = it
    }
}
