package fr.alsatec.lifeos

import androidx.compose.ui.input.pointer.PointerInputChange
import kotlin.jvm.internal.Ref

/**
 * Adds each drag delta to the shared total; negative deltas reduce it.
 */
internal class DragAccumulator(private val drag: Ref.FloatRef) :
    (PointerInputChange, Float) -> Unit {
    override fun invoke(change: PointerInputChange, dragAmount: Float) {
        drag.element += dragAmount
    }
}
