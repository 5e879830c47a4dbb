/*
 * Draws one entry of a lazy list of package and label pairs as lowercased, full-width clickable
 * text. A click runs ClockShortcutAction with that pair and the shared showClockPicker state,
 * which closes the picker after the choice is made.
 */
package fr.alsatec.lifeos

import androidx.compose.foundation.clickable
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

internal class PairItemContent(
    private val items: List<Pair<String, String>>,
    private val showClockPicker: MutableState<Boolean>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, i: Int) {
        val (pkg, label) = items[i]
        // Keyed on the pair, not on the index, so a row slot reused for another entry gets a
        // handler for its new package and label.
        val onClick = remember(pkg, label) {
            ClockShortcutAction(pkg, label, showClockPicker)
        }
        Text(
            label.lowercase(),
            Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 9.dp),
            color = Bw.g5, fontSize = 17.sp
        )
    }
}
