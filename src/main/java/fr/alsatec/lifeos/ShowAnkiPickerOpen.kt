package fr.alsatec.lifeos

import androidx.compose.runtime.MutableState

/** Action pour ouvrir le sélecteur Anki. */
class ShowAnkiPickerOpen(private val showAnkiPicker: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        // Only ever sets the flag to true; repeated taps keep it open.
        showAnkiPicker.value = true
    }
}
