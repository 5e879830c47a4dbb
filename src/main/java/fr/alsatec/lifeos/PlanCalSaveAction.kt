/*
 * Returns the form's save callback. A non-null editing id updates that event, and a null one adds
 * a new event, both from the selected value and the trimmed form fields. After either write it
 * flashes a confirmation, resets the form and calls bump with onChange and version.
 */
package fr.alsatec.lifeos

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import org.json.JSONObject

fun PlanCalSaveAction(
    events: List<JSONObject>,
    editingEvent: MutableState<Long?>,
    selected: MutableState<String>,
    newTime: MutableState<String>,
    newName: MutableState<String>,
    newNn: MutableState<Boolean>,
    newRec: MutableState<String>,
    newRi: MutableIntState,
    newRd: MutableState<Set<Int>>,
    onChange: () -> Unit,
    version: MutableIntState,
    scopeAsk: MutableState<Pair<Long, String>?>,
): () -> Unit = save@ {
    // The id is read once here, and null means the form holds a new event rather than an edit.
    val eid = editingEvent.value
    if (eid != null) {
        // Recurring or unknown events go through the scope prompt first
        if (events.find { it.optLong("id") == eid }?.optString("rec", "none") != "none") {
            // The pair carries the event id and the edit action to the prompt, and returning here
            // leaves the form and editing id untouched.
            scopeAsk.value = eid to "edit"; return@save
        }
        // Repeat days are stored sorted and comma-joined, so {5, 1, 3} becomes "1,3,5".
        Store.updateEvent(eid, selected.value, newTime.value.trim(), newName.value.trim(), newNn.value,
            newRec.value, newRi.intValue, newRd.value.sorted().joinToString(","))
        Flash.show("Événement modifié")
        resetForm(newTime, newName, newNn, newRec, newRi, newRd, editingEvent); bump(onChange, version)
    } else {
        // Uses the same trimming and repeat-day encoding as the update branch.
        Store.addEvent(selected.value, newTime.value.trim(), newName.value.trim(), newNn.value,
            newRec.value, newRi.intValue, newRd.value.sorted().joinToString(","))
        Flash.show("Événement ajouté")
        resetForm(newTime, newName, newNn, newRec, newRi, newRd, editingEvent); bump(onChange, version)
    }
}
