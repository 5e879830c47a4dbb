/*
 * Copies a stored event's JSON fields into the form's state holders and records its id in
 * editingEvent.
 */
package fr.alsatec.lifeos

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import org.json.JSONObject

class LoadEventAction(
    private val e: JSONObject,
    private val editingEvent: MutableState<Long?>,
    private val newTime: MutableState<String>,
    private val newName: MutableState<String>,
    private val newNn: MutableState<Boolean>,
    private val newRec: MutableState<String>,
    private val newRi: MutableIntState,
    private val newRd: MutableState<Set<Int>>,
) : () -> Unit {
    override fun invoke() {
        editingEvent.value = e.optLong("id")
        newTime.value = e.optString("t")
        newName.value = e.optString("n")
        newNn.value = e.optBoolean("nn")
        // A missing "rec" falls back to "none", the non-recurring case.
        newRec.value = e.optString("rec", "none")
        // A stored interval of 0 or below becomes 1, matching the decrement floor.
        newRi.intValue = e.optInt("ri", 1).coerceAtLeast(1)
        // "rd" is a comma list of numbers; "1, 3,x" gives {1, 3}, and an empty or missing value
        // gives an empty set.
        newRd.value = e.optString("rd").split(",")
            .mapNotNull { it.trim().toIntOrNull() }.toSet()
    }
}
