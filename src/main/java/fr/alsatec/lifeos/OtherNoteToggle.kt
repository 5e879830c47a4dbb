/*
 * Checklist handler that flips one item of the note at index in place and then reports the change.
 */
package fr.alsatec.lifeos

import androidx.compose.runtime.MutableIntState
import org.json.JSONObject

class OtherNoteToggle(
    private val others: List<JSONObject>,
    private val index: Int,
    private val onChange: () -> Unit,
    private val version: MutableIntState
) : (Int, Boolean) -> Unit {
    override fun invoke(position: Int, checked: Boolean) {
        others[index].toggleItem(position, checked)
        // JSONObject edits are not observable by Compose, so bumping version signals readers
        // before onChange runs.
        version.intValue++
        onChange()
    }
}
