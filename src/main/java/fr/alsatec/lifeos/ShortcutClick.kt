/*
 * Click handler that starts one shortcut and then clears shortcutsFor to null, which closes the
 * shortcut list.
 */
package fr.alsatec.lifeos

import android.content.Context
import android.content.pm.ShortcutInfo
import androidx.compose.runtime.MutableState

internal class ShortcutClick(
    private val ctx: Context,
    private val shortcut: ShortcutInfo,
    private val shortcutsFor: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        startShortcut(ctx, shortcut)
        setShortcutsFor(shortcutsFor, null)
    }
}
