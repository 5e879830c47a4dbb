/*
 * Edit handler that copies the id of the pinned note at index into the shared editingId state.
 */
package fr.alsatec.lifeos

import androidx.compose.runtime.MutableLongState
import org.json.JSONObject

class PinnedNoteEdit(
    private val pinned: List<JSONObject>,
    private val index: Int,
    private val editingId: MutableLongState
) : () -> Unit {
    /**
     * optLong gives 0 when the note has no id key.
     */
    override fun invoke() { editingId.longValue = pinned[index].optLong("id") }
}
