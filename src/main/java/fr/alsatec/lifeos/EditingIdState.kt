/*
 * Creates a new observable long state that starts at -1 on every call.
 */
package fr.alsatec.lifeos

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.mutableLongStateOf

object EditingIdState : () -> MutableLongState {
    override fun invoke(): MutableLongState = mutableLongStateOf(-1L)
}
