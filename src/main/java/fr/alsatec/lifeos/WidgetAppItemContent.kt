/*
 * Draws one row of a lazy list for an app that offers widgets. The row shows the app's label in
 * lowercase, stretched over the spare width, next to a small bordered count of its providers. It
 * reads its entry from items by index, and a tap stores that entry's package name in
 * widgetAppPick, the only state the row writes.
 */
package fr.alsatec.lifeos

import android.appwidget.AppWidgetProviderInfo
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** One app row in the widget picker: its label and how many widgets it offers; a click selects the app. */
class WidgetAppItemContent(
    private val items: List<Pair<String, List<AppWidgetProviderInfo>>>,
    private val widgetAppPick: MutableState<String?>,
    private val labelOf: Map<String, String>
) {
    /**
     * scope is not used in the body, and appIdx must be a valid index into items, or the lookup
     * throws.
     */
    @Composable
    fun invoke(
        scope: LazyItemScope,
        appIdx: Int
    ) {
        val (pkg, list) = items[appIdx]
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    widgetAppPick.value = pkg
                }
                .padding(vertical = 11.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Falls back to the raw package name when labelOf has no entry for it, so an unmapped
            // package is shown as its own name in lowercase.
            val label = labelOf[pkg] ?: pkg
            Text(
                label.lowercase(),
                modifier = Modifier.weight(1f),
                color = Bw.white,
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold
            )
            Text(
                list.size.toString(),
                modifier = Modifier
                    .border(1.dp, Bw.g3)
                    .padding(horizontal = 7.dp, vertical = 2.dp),
                color = Bw.g4,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
