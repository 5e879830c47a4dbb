package fr.alsatec.lifeos

import androidx.compose.runtime.MutableState

/** Action pour ouvrir le menu du bloc d'indice donné. */
class BlockMenuSelect(private val i: Int, private val blockMenu: MutableState<Int>) : () -> Unit {
    /**
     * Stores the list index, not the block id, so it points to the right block only while the list
     * order is unchanged.
     */
    override fun invoke() {
        blockMenu.value = i
    }
}
