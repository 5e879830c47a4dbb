package fr.alsatec.lifeos

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

// Creates the empty text state for a new checklist item.
internal object NewItemStateFactory : () -> MutableState<String> {
    /**
     * A fresh state object is returned on each call, so items never share text.
     */
    override fun invoke(): MutableState<String> = mutableStateOf("")
}
