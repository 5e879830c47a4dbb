/*
 * Wraps resetForm in a no-argument callback, passing on the same seven form states, including the
 * editing id, so a button can trigger it directly.
 */
package fr.alsatec.lifeos

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

fun PlanCalResetAction(
    newTime: MutableState<String>,
    newName: MutableState<String>,
    newNn: MutableState<Boolean>,
    newRec: MutableState<String>,
    newRi: MutableIntState,
    newRd: MutableState<Set<Int>>,
    editingEvent: MutableState<Long?>,
): () -> Unit = { resetForm(newTime, newName, newNn, newRec, newRi, newRd, editingEvent) }
