/*
 * Builds the AppWidgetHostView for one widget id and its provider info through the activity's
 * widgetHost.
 */
package fr.alsatec.lifeos

import android.appwidget.AppWidgetHostView
import android.appwidget.AppWidgetProviderInfo
import android.content.Context

class WidgetHostViewFactory(
    private val act: LauncherActivity,
    private val id: Int,
    private val info: AppWidgetProviderInfo
) : (Context) -> AppWidgetHostView {
    override fun invoke(c: Context): AppWidgetHostView {
        // Utilise le contexte applicatif
        return act.widgetHost.createView(c.applicationContext, id, info)
    }
}
