/*
 * Composable list header that labels the events of the selected day, with small spacers above and
 * below the label.
 */
package fr.alsatec.lifeos

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class DayEventsHeader(private val selected: MutableState<String>) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Spacer(Modifier.height(14.dp))
        // Reads selected.value during composition, so the heading follows any later change of the
        // selected day.
        Label("Événements du ${frDate(selected.value)} — appui long pour éditer",
            Bw.white)
        Spacer(Modifier.height(4.dp))
    }
}
