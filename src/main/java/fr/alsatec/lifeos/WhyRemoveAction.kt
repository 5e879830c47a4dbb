/*
 * Removes the entry at a fixed index from Store, then calls onChange.
 */
package fr.alsatec.lifeos

internal class WhyRemoveAction(
    private val index: Int,
    private val onChange: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        Store.removeWhy(index)
        onChange()
    }
}
