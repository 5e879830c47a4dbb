/*
 * When a gesture ends, opens the notification shade only if the accumulated drag is strictly
 * greater than 140; anything less does nothing.
 */
package fr.alsatec.lifeos

import android.content.Context
import androidx.compose.runtime.MutableFloatState

internal class ExpandOnDrag(
    private val drag: MutableFloatState,
    private val ctx: Context
) : () -> Unit {
    override fun invoke() {
        if (drag.floatValue > 140f) expandNotifications(ctx)
    }
}
