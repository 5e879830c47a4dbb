/*
 * Renders one card in a staggered grid for the note at position i of the pinned list. It passes
 * NoteCard the note plus edit, menu and checklist-toggle handlers, and each handler captures the
 * same list and index.
 */
package fr.alsatec.lifeos

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import org.json.JSONObject

class PinnedNoteItem(
    private val pinned: List<JSONObject>,
    private val editingId: MutableLongState,
    private val menuFor: MutableState<Long?>,
    private val onChange: () -> Unit,
    private val version: MutableIntState
) : @Composable (LazyStaggeredGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyStaggeredGridItemScope, i: Int) {
        // New handler objects are built on every call, and they read pinned[i] only when fired, so
        // the list must still hold that index then.
        NoteCard(
            pinned[i],
            PinnedNoteEdit(pinned, i, editingId),
            PinnedNoteMenu(pinned, i, menuFor),
            PinnedNoteToggle(pinned, i, onChange, version)
        )
    }
}
