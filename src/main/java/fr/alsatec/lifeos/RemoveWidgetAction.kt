/*
 * Callable that deletes the edited widget through the activity, then clears the shared edit state
 * so no deleted id stays selected.
 */
package fr.alsatec.lifeos

import androidx.compose.runtime.MutableState

internal class RemoveWidgetAction(private val act: LauncherActivity, private val editing: Int?, private val editWidget: MutableState<Int?>) : () -> Unit {
    override fun invoke() {
        act.deleteWidget(editing)
        editWidget.value = null
    }

}
