/*
 * Click callback that clears the open folder when open is true, and otherwise sets name as the
 * open folder.
 */
package fr.alsatec.lifeos

import androidx.compose.runtime.MutableState

internal class ToggleFolder(
    private val open: Boolean,
    private val name: String,
    private val openFolder: MutableState<String?>,
) : (() -> Unit) {
    override fun invoke() {
        launcherScreenSetOpenFolder(openFolder, if (open) null else name)
    }
}
