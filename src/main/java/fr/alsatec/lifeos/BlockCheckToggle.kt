/*
 * Flips one block's check state unless Store.focusActive() is true, then increments dataVersion
 * and starts pushAsync.
 */
package fr.alsatec.lifeos

import android.content.Context
import androidx.compose.runtime.MutableIntState

/** Action pour cocher ou décocher un bloc. */
class BlockCheckToggle(
    private val b: Block,
    private val done: Boolean,
    private val dataVersion: MutableIntState,
    private val ctx: Context
) : () -> Unit {
    override fun invoke() {
        if (!Store.focusActive()) {
            // done is captured at construction, so this writes the opposite of that snapshot
            // rather than a freshly read value.
            Store.setCheck(b.id, !done)
            dataVersion.intValue++
            pushAsync(ctx)
        }
    }
}
