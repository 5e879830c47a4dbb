package fr.alsatec.lifeos

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange

class StrokeMoveHandler(private val currentState: MutableState<PenStroke?>) : (PointerInputChange, Offset) -> Unit {
    override fun invoke(change: PointerInputChange, offset: Offset) {
        // The touch position is used; the drag offset is ignored.
        currentState.value?.points?.add(change.position)
        // A new PenStroke object is assigned so the state change is noticed, while the list of
        // points is shared.
        currentState.value = currentState.value?.let { c -> PenStroke(c.points, c.width) }
    }
}
