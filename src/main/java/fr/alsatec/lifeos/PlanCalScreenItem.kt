/*
 * Draws the calendar part of the plan screen as one lazy-list item: a title, a month switcher, a
 * row of weekday labels and a Monday-first grid of the days in monthCal. All state comes in from
 * the caller. The previous and next arrows hand monthCal to PrevMonthAction and NextMonthAction.
 * Each day cell compares its key with selected and todayKey and shows a dot when an event occurs
 * that day or the key is in extBusy. Tapping a cell runs SelectDayAction with the selection, the
 * new-event form states and editingEvent.
 */
package fr.alsatec.lifeos

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.json.JSONObject

/* ============================================================================
   PLAN — calendrier : navigation par mois, en-tete des jours de la semaine
   et grille du mois. Un point marque les jours qui ont une activite ; un clic
   sur un jour le selectionne.
   ============================================================================ */

class PlanCalScreenItem(
    private val monthCal: MutableState<Calendar>,
    private val todayKey: String,
    private val events: List<JSONObject>,
    private val extBusy: Set<String>,
    private val selected: MutableState<String>,
    private val newTime: MutableState<String>,
    private val newName: MutableState<String>,
    private val newNn: MutableState<Boolean>,
    private val newRec: MutableState<String>,
    private val newRi: MutableIntState,
    private val newRd: MutableState<Set<Int>>,
    private val editingEvent: MutableState<Long?>
) {
    /**
     * Declared as an operator extension on LazyItemScope, so the caller can invoke the instance
     * like a function inside a lazy list item block.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        Label("Plan — calendrier et journées", modifier = Modifier.padding(vertical = 16.dp))
        // Navigation mois
        Row(
                modifier              = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment     = Alignment.CenterVertically
            ) {
                // remember with no key builds the action once, holding the monthCal state object
                // passed in on the first composition.
                Text("‹",
                    color    = Bw.g4,
                    fontSize = 24.sp,
                    modifier = Modifier.clickable(onClick = remember { PrevMonthAction(monthCal) }).padding(horizontal = 14.dp)
                )
                // Formats the full month name and year in French and uppercases it, and it
                // re-reads monthCal.value on each recomposition.
                Text(SimpleDateFormat("MMMM yyyy", Locale.FRANCE).format(monthCal.value.time).uppercase(),
                    color         = Bw.white,
                    fontSize      = 14.sp,
                    fontWeight    = FontWeight.Black,
                    letterSpacing = 3.sp
                )
                Text("›",
                    color    = Bw.g4,
                    fontSize = 24.sp,
                    modifier = Modifier.clickable(onClick = remember { NextMonthAction(monthCal) }).padding(horizontal = 14.dp)
                )
            }
            Spacer(Modifier.height(10.dp))

            // En-tete jours de la semaine
            Row(modifier = Modifier.fillMaxWidth()) {
                // Each label gets weight 1 like the grid cells, so the header lines up with the
                // Monday-first columns only if FR_DAYS lists its days in that order.
                FR_DAYS.forEach { d ->
                    Text(d,
                        color      = Bw.g4,
                        fontSize   = 10.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign  = TextAlign.Center,
                        modifier   = Modifier.weight(1f)
                    )
                }
            }

            // Grille de jours
            val mc = monthCal.value
            // Maps Calendar's SUNDAY=1 … SATURDAY=7 to a Monday-based index: Monday (2+5)%7=0,
            // Sunday (1+5)%7=6. This is the first day's column only while monthCal holds the first
            // day of the month.
            val firstDow = (mc.get(Calendar.DAY_OF_WEEK) + 5) % 7 // 0 = lundi
            val totalDays = mc.getActualMaximum(Calendar.DAY_OF_MONTH)
            // Ceiling of (leading blanks + days) / 7. A 31-day month starting on Sunday gives
            // (6+31+6)/7 = 6 rows, and a 28-day month starting on Monday gives 34/7 = 4.
            val rows = (firstDow + totalDays + 6) / 7
            for (row in 0 until rows) {
                Row(modifier = Modifier.fillMaxWidth()) {
                    for (col in 0 until 7) {
                        // With firstDow 2 (Wednesday), row 0 col 0 gives -1, which is blank, and
                        // col 2 gives day 1.
                        val dayNum = row * 7 + col - firstDow + 1
                        if (dayNum < 1 || dayNum > totalDays) {
                            // The blank keeps the same weight and aspect ratio as a day cell, so
                            // columns stay aligned and rows keep their height.
                            Spacer(Modifier.weight(1f).aspectRatio(1.1f))
                        } else {
                            // Cloning keeps monthCal.value itself unchanged while each cell moves
                            // to its own day.
                            val cal = (mc.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, dayNum) }
                            val key = keyOf(cal)
                            // Keys are compared as plain strings with selected, todayKey and
                            // extBusy, so all of them must use the keyOf format.
                            val isSel   = key == selected.value
                            val isToday = key == todayKey
                            // For each cell, every event is checked with Schedule.eventOccursOn
                            // until one matches; the external busy set is consulted only if none
                            // does.
                            val marked  = events.any { Schedule.eventOccursOn(it, key) } || key in extBusy
                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .aspectRatio(1.1f)
                                    .padding(2.dp)
                                    .then(
                                        when {
                                            // Selection is checked first, so a selected today gets
                                            // the filled background and no border.
                                            isSel   -> Modifier.background(Bw.white)
                                            isToday -> Modifier.border(1.dp, Bw.white)
                                            else    -> Modifier
                                        }
                                    )
                                    // selectionne le jour et remet le formulaire a zero (SelectDayAction)
                                    .clickable(onClick = remember(key) {
                                        // Keyed on the day key, so the same action object is
                                        // reused across recompositions until the cell's day
                                        // changes.
                                        SelectDayAction(key, selected, newTime, newName, newNn, newRec, newRi, newRd, editingEvent)
                                    }),
                                contentAlignment = Alignment.Center
                            ) {
                                Column(
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    // Text turns black on the white selected background and stays
                                    // white otherwise; today and the selected day are drawn bold.
                                    Text("$dayNum",
                                        color      = if (isSel) Bw.black else Bw.white,
                                        fontSize   = 13.sp,
                                        fontWeight = if (isToday || isSel) FontWeight.Black else FontWeight.Normal
                                    )
                                    if (marked) {
                                        // The dot also switches to black when selected, so it
                                        // stays visible on the white fill.
                                        Text("•",
                                            color    = if (isSel) Bw.black else Bw.g5,
                                            fontSize = 9.sp,
                                            lineHeight = 9.sp
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Bottom spacing that separates the grid from the next list item.
            Spacer(Modifier.height(14.dp))
    }
}
