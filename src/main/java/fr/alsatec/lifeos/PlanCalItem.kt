package fr.alsatec.lifeos

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import org.json.JSONObject

// one day-row of the calendar list: an own (editable) event or a read-only external one.
// the NN badge sits right next to the × delete button.
class PlanCalItem(
  private val items: List<DayRow>,
  private val editingEvent: MutableState<Long?>,
  private val newTime: MutableState<String>,
  private val newName: MutableState<String>,
  private val newNn: MutableState<Boolean>,
  private val newRec: MutableState<String>,
  private val newRi: MutableIntState,
  private val newRd: MutableState<Set<Int>>,
  private val scopeAsk: MutableState<Pair<Long, String>?>,
  private val onChange: () -> Unit,
  private val version: MutableIntState,
) {

@Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
      val row = items[i]
      val own = row.own
      if (own == null) {
        // DERIVED -- a synchronized external event can't be edited
        val ext = row.ext!!
        Row(Modifier.fillMaxWidth().padding(vertical = 5.dp), verticalAlignment = Alignment.CenterVertically) {
          // All-day external events show "JOUR" in the time column instead of a time.
          Text(if (ext.allDay) "JOUR" else ext.time, Modifier.width(TIME_COL), color = Bw.g4, fontSize = 10.sp, maxLines = 1)
          Text(ext.title.uppercase(), Modifier.weight(1f), color = Bw.g5, fontSize = 13.sp, fontWeight = FontWeight.Normal)
          // The calendar name is cut to 12 characters so the badge stays narrow.
          Text(ext.calendar.take(12).uppercase(), Modifier.border(1.dp, Bw.g3).padding(horizontal = 4.dp, vertical = 2.dp), color = Bw.g4, fontSize = 8.sp, fontWeight = FontWeight.Bold)
        }
      } else {
        // OWNED -- long-press to edit, a distinct × to delete
        // Captured once per composition, so only the event being edited gets the white highlight
        // border.
        val editedId = editingEvent.value
        // optLong yields 0 when "id" is absent, so id-less events share id 0.
        val thisId = own.optLong("id")
        // Long-press copies this event into the shared form state (LoadEventAction). Tap does nothing.
        Row(
          Modifier.fillMaxWidth()
            .combinedClickable(onClick = {}, onLongClick = LoadEventAction(own, editingEvent, newTime, newName, newNn, newRec, newRi, newRd))
            .then(if (editedId == thisId) Modifier.border(1.dp, Bw.white).padding(6.dp) else Modifier)
            .padding(vertical = 5.dp),
          verticalAlignment = Alignment.CenterVertically,
        ) {
          Text(own.optString("t"), Modifier.width(TIME_COL), color = Bw.g4, fontSize = 10.sp, maxLines = 1)
          Text(own.optString("n").uppercase(), Modifier.weight(1f), color = Bw.white, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
          // A missing "rec" counts as "none", so no recurrence mark is shown.
          if (own.optString("rec", "none") != "none") Text("↻ ", color = Bw.g4, fontSize = 12.sp)
          // The spacer keeps the NN badge from touching the × button.
          if (own.optBoolean("nn")) { Text("NN", Modifier.border(1.dp, Bw.white).padding(horizontal = 3.dp), color = Bw.white, fontSize = 8.sp, fontWeight = FontWeight.Bold); Spacer(Modifier.width(8.dp)) }
          // Tapping × deletes a one-off event, or asks the scope of a recurring one (DeleteEventAction).
          Text("✕", Modifier.border(1.dp, Bw.g3).clickable(onClick = DeleteEventAction(own, scopeAsk, onChange, version)).padding(horizontal = 9.dp, vertical = 4.dp), color = Bw.g4, fontSize = 13.sp)
        }
      }
  }
}
