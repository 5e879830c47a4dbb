/*
 * Menu handler that writes the id of the pinned note at index into the shared nullable menuFor
 * state.
 */
package fr.alsatec.lifeos

import androidx.compose.runtime.MutableState
import org.json.JSONObject

class PinnedNoteMenu(
    private val pinned: List<JSONObject>,
    private val index: Int,
    private val menuFor: MutableState<Long?>
) : () -> Unit {
    /**
     * optLong yields 0, not null, when the id key is missing.
     */
    override fun invoke() { menuFor.value = pinned[index].optLong("id") }
}
