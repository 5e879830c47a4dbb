/*
 * Sorts widget providers by their lowercased label, so case does not affect order; labels are
 * reloaded through the package manager on every comparison.
 */
package fr.alsatec.lifeos

import android.appwidget.AppWidgetProviderInfo
import android.content.pm.PackageManager

internal class WidgetLabelComparator(
    private val pm: PackageManager
) : Comparator<AppWidgetProviderInfo> {
    override fun compare(a: AppWidgetProviderInfo, b: AppWidgetProviderInfo): Int =
        compareValues(
            a.loadLabel(pm).lowercase(),
            b.loadLabel(pm).lowercase()
        )
}
