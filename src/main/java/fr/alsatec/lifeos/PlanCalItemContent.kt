/*
 * Renders the add-or-edit form for a calendar event inside a lazy list, reading and writing only
 * the mutable states handed to PlanCalItemContent. Each text field, chip and stepper writes
 * through a small action object bound to the state it changes. The interval row appears only while
 * a recurrence is chosen, and the weekday row only for weekly recurrence. The main button passes
 * every form state, plus events, onChange, version and scopeAsk, to PlanCalSaveAction. While
 * editingEvent is set, a second button passes the form states to PlanCalResetAction.
 */
package fr.alsatec.lifeos

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.json.JSONObject

/**
 * Keeps no state of its own: every field is a state or callback owned by the caller, so the form
 * shows whatever those states hold at recomposition.
 */
internal class PlanCalItemContent(
    private val bringForm: BringIntoViewRequester,
    private val liftOnFocus: Modifier,
    private val newTime: MutableState<String>,
    private val newName: MutableState<String>,
    private val recLabels: Map<String, String>,
    private val newNn: MutableState<Boolean>,
    private val newRec: MutableState<String>,
    private val newRi: MutableIntState,
    private val newRd: MutableState<Set<Int>>,
    private val editingEvent: MutableState<Long?>,
    private val selected: MutableState<String>,
    private val events: List<JSONObject>,
    private val onChange: () -> Unit,
    private val version: MutableIntState,
    private val scopeAsk: MutableState<Pair<Long, String>?>
) {
    /**
     * Declared as an operator invoke on LazyItemScope, so it can only be called where that
     * receiver is in scope, such as inside a lazy list item.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        Spacer(Modifier.height(6.dp))
        // bringForm is attached to the whole column, so a request on it brings the full form,
        // buttons included, into view and not only the focused field.
        Column(
            Modifier.bringIntoViewRequester(bringForm),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                // remember without keys keeps the action built on first composition, so it stays
                // bound to the newTime instance passed at that time.
                OutlinedTextField(newTime.value, onValueChange = remember { SetNewTimeAction(newTime) }, modifier = Modifier.width(88.dp).then(liftOnFocus), textStyle = TextStyle(fontSize = 13.sp), label = ComposableSingletonsPlanCal.timeLabel, colors = bwFieldColors())
                // weight(1f) gives the name field all the row width left after the fixed 88 dp
                // time field and the 8 dp gap.
                OutlinedTextField(newName.value, onValueChange = remember { SetNewNameAction(newName) }, modifier = Modifier.weight(1f).then(liftOnFocus), textStyle = TextStyle(fontSize = 13.sp), label = ComposableSingletonsPlanCal.eventLabel, colors = bwFieldColors())
            }
            Spacer(Modifier.height(8.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                val nn = newNn.value
                // Background or border comes before clickable and padding, so the white fill or
                // grey outline covers the padded touch area and not just the text.
                Text("NN", modifier = Modifier.then(if (nn) Modifier.background(Bw.white) else Modifier.border(1.dp, Bw.g3)).clickable(onClick = remember { ToggleNnAction(newNn) }).padding(horizontal = 12.dp, vertical = 9.dp), color = if (nn) Bw.black else Bw.g4, fontSize = 10.sp, fontWeight = FontWeight.Bold, letterSpacing = 2.sp)
                val rec = newRec.value
                val active = rec != "none"
                // Cycles none → daily → weekly → monthly (CycleRecurrenceAction); recLabels must
                // hold a label for each of them.
                Text("↻ " + recLabels[rec], modifier = Modifier.border(1.dp, if (active) Bw.white else Bw.g3).clickable(onClick = remember { CycleRecurrenceAction(newRec) }).padding(horizontal = 12.dp, vertical = 9.dp), color = if (active) Bw.white else Bw.g4, fontSize = 10.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.sp)
            }

            // Hiding these rows does not touch newRi or newRd, so an interval or day set chosen
            // earlier is still held when recurrence returns to "none".
            if (newRec.value != "none") {
                Spacer(Modifier.height(10.dp))
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    Text("TOUS LES", color = Bw.g4, fontSize = 10.sp, letterSpacing = 2.sp)
                    Spacer(Modifier.width(10.dp))
                    // The interval stays between 1 and 30.
                    Text("−", modifier = Modifier.border(1.dp, Bw.g3).clickable(onClick = remember { DecrementIntervalAction(newRi) }).padding(horizontal = 12.dp, vertical = 4.dp), color = Bw.white, fontSize = 16.sp, textAlign = TextAlign.Center)
                    Text(newRi.intValue.toString(), modifier = Modifier.width(38.dp), color = Bw.white, fontSize = 14.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
                    Text("+", modifier = Modifier.border(1.dp, Bw.g3).clickable(onClick = remember { IncrementIntervalAction(newRi) }).padding(horizontal = 12.dp, vertical = 4.dp), color = Bw.white, fontSize = 16.sp, textAlign = TextAlign.Center)
                    Spacer(Modifier.width(10.dp))
                    // For example, "daily" with interval 3 gives "JOURS" and with 1 gives "JOUR".
                    // Monthly, and any other value that is not "none", always gives "MOIS".
                    val unit = when (newRec.value) {
                        "daily" -> if (newRi.intValue > 1) "JOURS" else "JOUR"
                        "weekly" -> if (newRi.intValue > 1) "SEMAINES" else "SEMAINE"
                        else -> "MOIS"
                    }

                    Text(unit, color = Bw.g4, fontSize = 10.sp, letterSpacing = 2.sp)
                }

                if (newRec.value == "weekly") {
                    Spacer(Modifier.height(8.dp))
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(5.dp), verticalAlignment = Alignment.Top) {
                        FR_DAYS.forEachIndexed { i, d ->
                            val on = i in newRd.value
                            // Keyed on on and i so the action is rebuilt when this day's selection
                            // flips, since ToggleDayAction captures the current on value. The
                            // positions in FR_DAYS are the values stored in newRd.
                            Text(d, modifier = Modifier.weight(1f).then(if (on) Modifier.background(Bw.white) else Modifier.border(1.dp, Bw.g3)).clickable(onClick = remember(on, i) { ToggleDayAction(on, i, newRd) }).padding(horizontal = 0.dp, vertical = 8.dp), color = if (on) Bw.black else Bw.g4, fontSize = 11.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
                        }
                    }
                    Spacer(Modifier.height(4.dp))
                    // The hint depends only on whether newRd is empty, so it updates as soon as
                    // the last day is deselected.
                    Text(if (newRd.value.isEmpty()) "Aucun jour choisi : le bloc garde le jour de sa date." else "Se répète les jours en blanc.", color = Bw.g4, fontSize = 10.sp)
                }
            }

            Spacer(Modifier.height(10.dp))
            // The label depends on editingEvent, and the button stays disabled while the name is
            // empty or only whitespace. PlanCalSaveAction is not remembered, so a new one with the
            // current events list is built on each recomposition.
            BwButton(
                if (editingEvent.value != null) "Modifier l'événement" else "Ajouter le ${frDate(selected.value)}",
                enabled = newName.value.isNotBlank(),
                onClick = PlanCalSaveAction(events, editingEvent, selected, newTime, newName, newNn, newRec, newRi, newRd, onChange, version, scopeAsk)
            )
            // The cancel button exists only while an event is being edited. It passes editingEvent
            // to PlanCalResetAction along with the form states.
            if (editingEvent.value != null) {
                Spacer(Modifier.height(8.dp))
                BwButton("Annuler l'édition", ghost = true, onClick = remember { PlanCalResetAction(newTime, newName, newNn, newRec, newRi, newRd, editingEvent) })
            }
        }
        Spacer(Modifier.height(30.dp))
    }
}
