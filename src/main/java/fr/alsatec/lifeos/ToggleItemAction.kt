package fr.alsatec.lifeos

import androidx.compose.runtime.MutableIntState
import org.json.JSONObject

// Toggles a checklist entry of the note at the given index.
internal class ToggleItemAction(
    private val shown: List<JSONObject>,
    private val index: Int,
    private val onChange: () -> Unit,
    private val version: MutableIntState,
) : (Int, Boolean) -> Unit {
    /**
     * Index picks the note in shown, while i picks the checklist entry inside it.
     */
    override fun invoke(i: Int, b: Boolean) {
        shown[index].toggleItem(i, b)
        // The version bump comes after the change so recomposition sees the toggled entry.
        version.intValue++
        onChange()
    }
}
