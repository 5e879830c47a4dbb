package fr.alsatec.lifeos

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

class StrokeEndHandler(private val currentState: MutableState<Stroke2?>, private val strokes: SnapshotStateList<Stroke2>) : () -> Unit {
    override fun invoke() {
        // Only a stroke in progress is kept; clearing it afterwards means the next drag starts
        // fresh.
        currentState.value?.let { strokes.add(it) }
        currentState.value = null
    }
}
