/*
 * Long-click handler that records pkg as the package whose menu is open.
 */
package fr.alsatec.lifeos

import androidx.compose.runtime.MutableState

internal class MenuItemClick(
    private val pkg: String,
    private val menuFor: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        setMenuFor(menuFor, pkg)
    }
}
