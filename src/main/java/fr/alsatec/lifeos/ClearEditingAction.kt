package fr.alsatec.lifeos

import androidx.compose.runtime.MutableState

/**
 * Leaves edit mode by clearing the selected widget id.
 */
internal class ClearEditingAction(private val editWidgetDelegate: MutableState<Int?>) : () -> Unit {
    override fun invoke() {
        editWidgetDelegate.value = null
    }

}
