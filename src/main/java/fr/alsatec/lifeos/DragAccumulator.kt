/*
 * Adds each drag delta into a shared float state, so the total distance since the last reset can
 * be read when the gesture ends.
 */
package fr.alsatec.lifeos

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.input.pointer.PointerInputChange

internal class DragAccumulator(private val drag: MutableFloatState) :
    (PointerInputChange, Float) -> Unit {
    override fun invoke(change: PointerInputChange, dragAmount: Float) {
        drag.floatValue += dragAmount
    }
}
