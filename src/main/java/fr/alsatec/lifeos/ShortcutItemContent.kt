/*
 * ShortcutItemContent draws one row of a lazy list of shortcuts. Row i shows the lowercased label
 * of items[i] in white across the full width, and a click gives the context, that shortcut and the
 * shortcutsFor state to ShortcutClick. It is a composable function type, so an instance can be
 * passed where a (LazyItemScope, Int) content lambda is expected.
 */
package fr.alsatec.lifeos

import android.content.Context
import android.content.pm.ShortcutInfo
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class ShortcutItemContent(
    private val items: List<ShortcutInfo>,
    private val ctx: Context,
    private val shortcutsFor: MutableState<String?>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, i: Int) {
        // The index reads items directly, so the list's item count must not exceed items.size.
        val s = items[i]
        Text(
            shortcutLabel(s).lowercase(),
            color = Bw.white,
            fontSize = 17.sp,
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = ShortcutClick(ctx, s, shortcutsFor))
                .padding(vertical = 10.dp)
        )
    }
}
