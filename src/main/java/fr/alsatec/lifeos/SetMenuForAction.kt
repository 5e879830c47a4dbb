package fr.alsatec.lifeos

import androidx.compose.runtime.MutableState
import org.json.JSONObject

// Opens the context menu for the note at the given index.
internal class SetMenuForAction(
    private val shown: List<JSONObject>,
    private val index: Int,
    private val menuFor: MutableState<Long?>,
) : () -> Unit {
    /**
     * A note without an id sets the menu to 0 rather than leaving it unchanged.
     */
    override fun invoke() { menuFor.value = shown[index].optLong("id", 0L) }
}
