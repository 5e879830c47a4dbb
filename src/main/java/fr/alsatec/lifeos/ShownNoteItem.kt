/*
 * Renders one card in a staggered grid for the note at position i of the shown list. NoteCard gets
 * that note and three action objects, each built from the same list and index plus the shared
 * editingId, menuFor, or onChange and version states.
 */
package fr.alsatec.lifeos

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import org.json.JSONObject

class ShownNoteItem(
    private val shown: List<JSONObject>,
    private val editingId: MutableLongState,
    private val menuFor: MutableState<Long?>,
    private val onChange: () -> Unit,
    private val version: MutableIntState
) : @Composable (LazyStaggeredGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyStaggeredGridItemScope, i: Int) {
        // The action objects are recreated on every call, so the shown list must still hold index
        // i whenever one of them later runs.
        NoteCard(
            shown[i],
            SetEditingIdAction(shown, i, editingId),
            SetMenuForAction(shown, i, menuFor),
            ToggleItemAction(shown, i, onChange, version)
        )
    }
}
