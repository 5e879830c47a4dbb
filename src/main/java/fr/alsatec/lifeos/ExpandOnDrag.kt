package fr.alsatec.lifeos

import android.content.Context
import kotlin.jvm.internal.Ref

internal class ExpandOnDrag(
    private val drag: Ref.FloatRef,
    private val ctx: Context
) : () -> Unit {
    override fun invoke() {
        // Fires only when the accumulated drag exceeds 140 px, e.g. 150 expands, 140 does not.
        if (drag.element > 140f) expandNotifications(ctx)
    }
}
