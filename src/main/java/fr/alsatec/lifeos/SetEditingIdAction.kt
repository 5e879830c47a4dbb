package fr.alsatec.lifeos

import androidx.compose.runtime.MutableLongState
import org.json.JSONObject

// Opens the note at the given index for editing.
internal class SetEditingIdAction(
    private val shown: List<JSONObject>,
    private val index: Int,
    private val editingId: MutableLongState,
) : () -> Unit {
    /**
     * The id is read at click time, so the index must still be valid in shown.
     */
    override fun invoke() { editingId.longValue = shown[index].optLong("id", 0L) }
}
