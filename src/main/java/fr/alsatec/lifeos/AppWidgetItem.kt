/*
 * Draws one row of a lazy list of widget providers, showing the provider's lowercase label and its
 * estimated size in grid cells. Tapping anywhere on the row passes the provider and the shared
 * picker and search states to AddWidgetClick. The list supplies the index, the PackageManager
 * resolves the label, and the display density turns the provider's pixel minimums into dp for
 * sizing.
 */
package fr.alsatec.lifeos

import android.appwidget.AppWidgetProviderInfo
import android.content.Context
import android.content.pm.PackageManager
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

class AppWidgetItem(
    private val items: List<AppWidgetProviderInfo>,
    private val ctx: Context,
    private val act: LauncherActivity,
    private val showAnkiPicker: MutableState<Boolean>,
    private val widgetPkg: MutableState<String?>,
    private val widgetAppPick: MutableState<String?>,
    private val widgetSearch: MutableState<String>,
    private val pm: PackageManager,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Provider minimum sizes are in pixels, so each is divided by the density to get dp before
        // it is divided by the cell size.
        val w = items[index]; val dp = ctx.resources.displayMetrics.density
        // Widget size in grid cells, rounded up
        val cw = (w.minWidth / dp / 90f + 0.999f).toInt().coerceIn(1, 4)
        // Rows use 92 dp cells and are capped at 3. For example, a 40 dp height gives 0.43 +
        // 0.999, so 1 row. A 250 px width at density 2.5 is 100 dp, giving 1.11 + 0.999, so 2
        // columns. An exact 90 dp stays 1, because 1.999 truncates.
        val ch = (w.minHeight / dp / 92f + 0.999f).toInt().coerceIn(1, 3)
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(
                    onClick = AddWidgetClick(
                        act,
                        w,
                        showAnkiPicker,
                        widgetPkg,
                        widgetAppPick,
                        widgetSearch
                    )
                )
                .padding(vertical = 11.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1 takes all leftover width, which pushes the size text to the row's end.
            Text(
                w.loadLabel(pm).lowercase(),
                color = Bw.white,
                fontSize = 16.sp,
                modifier = Modifier.weight(1f)
            )
            // Shows columns by rows, such as "2×1".
            Text(
                "$cw×$ch",
                color = Bw.g4,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
