package fr.alsatec.lifeos

import androidx.compose.ui.geometry.Offset
import kotlin.jvm.internal.Ref

/**
 * Zeroes the shared drag total when a new drag starts.
 */
internal class DragReset(private val drag: Ref.FloatRef) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        drag.element = 0f
    }
}
