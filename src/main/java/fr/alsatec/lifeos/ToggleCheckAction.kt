/*
 * Sets a block's check in Store to the opposite of done, then calls onChange.
 */
package fr.alsatec.lifeos

class ToggleCheckAction(private val block: Block, private val done: Boolean, private val onChange: () -> Unit) : () -> Unit {
    override fun invoke() { Store.setCheck(block.id, !done); onChange() }
}
