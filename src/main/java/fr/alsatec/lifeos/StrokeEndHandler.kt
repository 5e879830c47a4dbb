/*
 * Ends a finger-drawn stroke by adding the in-progress stroke, if there is one, to the stroke list
 * and then clearing it.
 */
package fr.alsatec.lifeos

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

class StrokeEndHandler(private val currentState: MutableState<PenStroke?>, private val strokes: SnapshotStateList<PenStroke>) : () -> Unit {
    override fun invoke() {
        currentState.value?.let { strokes.add(it) }
        currentState.value = null
    }
}
