/*
 * Zeroes the shared drag total and ignores the start position, so each gesture measures its
 * distance from nothing.
 */
package fr.alsatec.lifeos

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.geometry.Offset

internal class DragReset(private val drag: MutableFloatState) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        drag.floatValue = 0f
    }
}
