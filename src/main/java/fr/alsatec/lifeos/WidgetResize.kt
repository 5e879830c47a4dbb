/*
 * Passes a fixed dp size to a hosted widget, using the same values as both minimum and maximum.
 */
package fr.alsatec.lifeos

import android.appwidget.AppWidgetHostView
import android.os.Bundle
import androidx.compose.foundation.layout.BoxScope

class WidgetResize(
    private val thisBox: BoxScope,
    private val wDp: Float,
    private val hDp: Float
) : (AppWidgetHostView) -> Unit {
    override fun invoke(it: AppWidgetHostView) {
        // Any exception from the resize call is dropped.
        runCatching {
            // toInt truncates, e.g. 180.7 becomes 180.
            val dpW = wDp.toInt()
            val dpH = hDp.toInt()
            it.updateAppWidgetSize(Bundle(), dpW, dpH, dpW, dpH)
        }
    }
}
