/*
 * Edit handler that copies the id of the note at index into the shared editingId state.
 */
package fr.alsatec.lifeos

import androidx.compose.runtime.MutableLongState
import org.json.JSONObject

class OtherNoteEdit(
    private val others: List<JSONObject>,
    private val index: Int,
    private val editingId: MutableLongState
) : () -> Unit {
    /**
     * optLong gives 0 when the note has no id key.
     */
    override fun invoke() { editingId.longValue = others[index].optLong("id") }
}
