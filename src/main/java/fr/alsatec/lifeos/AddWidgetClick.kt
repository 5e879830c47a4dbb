/*
 * Wraps one widget choice as a no-argument callback: invoking it asks the activity to add that
 * provider, then passes the four picker states to launcherScreenClosePicker.
 */
package fr.alsatec.lifeos

import android.appwidget.AppWidgetProviderInfo
import androidx.compose.runtime.MutableState

class AddWidgetClick(
    private val activity: LauncherActivity,
    private val info: AppWidgetProviderInfo,
    private val showAnkiPicker: MutableState<Boolean>,
    private val widgetPkg: MutableState<String?>,
    private val widgetAppPick: MutableState<String?>,
    private val widgetSearch: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        activity.addWidget(info)
        launcherScreenClosePicker(showAnkiPicker, widgetPkg, widgetAppPick, widgetSearch)
    }
}
