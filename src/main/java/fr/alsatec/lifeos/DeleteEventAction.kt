/*
 * Deletes an event outright, or for a recurring one first records a request for which occurrences
 * to delete.
 */
package fr.alsatec.lifeos

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import org.json.JSONObject

class DeleteEventAction(
    private val e: JSONObject,
    private val scopeAsk: MutableState<Pair<Long, String>?>,
    private val onChange: () -> Unit,
    private val version: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        // Recurring events ask which occurrences to delete first
        if (e.optString("rec", "none") != "none") {
            // Only the id and the "delete" tag are stored here; the removal is left to whoever
            // handles scopeAsk.
            scopeAsk.value = e.optLong("id") to "delete"
        } else {
            // optLong gives 0 when the event has no id.
            Store.removeEvent(e.optLong("id"))
            Flash.show("Événement supprimé")
            bump(onChange, version)
        }
    }
}
