/*
 * Creates a new state starting at null, the same value account deletion resets the section to.
 */
package fr.alsatec.lifeos

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object LauncherSectionState : () -> MutableState<String?> {
    override fun invoke(): MutableState<String?> = mutableStateOf(null)
}
