/*
 * Callable that ends widget editing by setting the shared edited-widget state to null.
 */
package fr.alsatec.lifeos

import androidx.compose.runtime.MutableState

internal class ClearEditingAction(private val editWidget: MutableState<Int?>) : () -> Unit {
    override fun invoke() {
        editWidget.value = null
    }

}
