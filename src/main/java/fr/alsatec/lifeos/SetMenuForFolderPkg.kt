package fr.alsatec.lifeos

import androidx.compose.runtime.MutableState

/**
 * Click callback that hands pkg and menuFor to setMenuFor.
 */
internal class SetMenuForFolderPkg(
    private val pkg: String,
    private val menuFor: MutableState<String?>,
) : (() -> Unit) {
    /**
     * Each click sets menuFor to pkg again. Nothing else is kept between clicks.
     */
    override fun invoke() {
        setMenuFor(menuFor, pkg)
    }
}
