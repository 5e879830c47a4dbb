/*
 * Click handler for one clock choice: calls Store.putRaw with "clock_shortcut" and the package,
 * flashes the lowercased label, then hides the picker.
 */
package fr.alsatec.lifeos

import androidx.compose.runtime.MutableState

internal class ClockShortcutAction(
    private val pkg: String,
    private val label: String,
    private val showClockPicker: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        Store.putRaw("clock_shortcut", pkg)
        Flash.show("Horloge → ${label.lowercase()}")
        showClockPicker.value = false
    }
}
