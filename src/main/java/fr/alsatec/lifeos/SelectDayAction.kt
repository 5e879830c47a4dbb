/*
 * Makes the given day key the selection, then passes every form field and editingEvent to
 * resetForm so input from the previous day does not carry over.
 */
package fr.alsatec.lifeos

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

class SelectDayAction(
    private val key: String,
    private val selected: MutableState<String>,
    private val newTime: MutableState<String>,
    private val newName: MutableState<String>,
    private val newNn: MutableState<Boolean>,
    private val newRec: MutableState<String>,
    private val newRi: MutableIntState,
    private val newRd: MutableState<Set<Int>>,
    private val editingEvent: MutableState<Long?>,
) : () -> Unit {
    override fun invoke() {
        selected.value = key
        resetForm(newTime, newName, newNn, newRec, newRi, newRd, editingEvent)
    }
}
