/*
 * Creates a new observable string state that starts as "main" on each call.
 */
package fr.alsatec.lifeos

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object ViewState : () -> MutableState<String> {
    override fun invoke(): MutableState<String> = mutableStateOf("main")
}
