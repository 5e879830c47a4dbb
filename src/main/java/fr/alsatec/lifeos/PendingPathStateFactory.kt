package fr.alsatec.lifeos

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

// Creates the empty state for the pending attachment path.
internal object PendingPathStateFactory : () -> MutableState<String> {
    /**
     * Each call returns a new state starting empty, never a reused one.
     */
    override fun invoke(): MutableState<String> = mutableStateOf("")
}
