/*
 * Creates a new observable string state that starts empty on each call.
 */
package fr.alsatec.lifeos

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object StartActionState : () -> MutableState<String> {
    override fun invoke(): MutableState<String> = mutableStateOf("")
}
