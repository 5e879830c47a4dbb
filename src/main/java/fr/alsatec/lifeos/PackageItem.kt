/*
 * Draws one lowercase app label per list row from (package, label) pairs. A tap launches the
 * package and closes the all-apps view through LaunchPackageClick. A long press stores the package
 * in menuFor through MenuItemClick.
 */
package fr.alsatec.lifeos

import android.content.Context
import android.content.pm.PackageManager
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@OptIn(ExperimentalFoundationApi::class)
class PackageItem(
    private val items: List<Pair<String, String>>,
    private val menuFor: MutableState<String?>,
    private val pm: PackageManager,
    private val ctx: Context,
    private val showAll: MutableState<Boolean>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Each pair holds the package name first and its display label second.
        val (pkg, label) = items[index]
        Text(
            label.lowercase(), color = Bw.white, fontSize = 19.sp,
            modifier = Modifier
                .fillMaxWidth()
                .combinedClickable(
                    onClick = LaunchPackageClick(pkg, pm, ctx, showAll),
                    onLongClick = remember(pkg) { MenuItemClick(pkg, menuFor) }
                )
                .padding(vertical = 9.dp),
        )
    }
}
