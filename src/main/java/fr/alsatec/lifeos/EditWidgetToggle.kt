/*
 * Toggles widget editing: when the captured editing id equals id, editWidget clears to null;
 * otherwise it becomes id.
 */
package fr.alsatec.lifeos

import androidx.compose.runtime.MutableState

/** Action pour basculer l'édition d'un widget. */
class EditWidgetToggle(
    private val editing: Int?,
    private val id: Int,
    private val editWidget: MutableState<Int?>
) : () -> Unit {
    override fun invoke() {
        editWidget.value = if (editing == id) null else id
    }
}
