/*
 * Holds a folder name with the layout and open-folder state, so a later call removes that folder
 * through launcherScreenRemoveFolder.
 */
package fr.alsatec.lifeos

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class RemoveFolder(
    private val name: String,
    private val layoutVersion: MutableIntState,
    private val openFolder: MutableState<String?>,
) : (() -> Unit) {
    override fun invoke() {
        launcherScreenRemoveFolder(layoutVersion, openFolder, name)
    }
}
