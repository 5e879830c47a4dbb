/*
 * Starts a stroke by replacing the current one with a new stroke that holds only the touch offset
 * and the present width; any unfinished stroke is dropped.
 */
package fr.alsatec.lifeos

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

// ── Dessin libre au doigt ─────────────────────────────────────────────────
class StrokeStartHandler(private val widthState: MutableState<Float>, private val currentState: MutableState<PenStroke?>) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        currentState.value = PenStroke(mutableListOf(offset), widthState.value)
    }
}
