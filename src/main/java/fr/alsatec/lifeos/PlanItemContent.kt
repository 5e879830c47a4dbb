/*
 * Draws the header of the plan list as one lazy-list item: a title, a row of day tabs built from
 * DAY_TABS, and hint text that depends on the selected day. The day state drives everything here:
 * each tab compares its key with it to style itself, and its click handler receives that state.
 * The blocks list and onChange are used only when the "tomorrow" tab is selected and its list is
 * empty, to show a button that hands them to PlanScreenSaveAction.
 */
package fr.alsatec.lifeos

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun LazyItemScope.PlanItemContent(blocks: MutableState<List<Block>>, onChange: () -> Unit, day: MutableState<String>) {
    Label("Plan — tes blocs, tes règles", modifier = Modifier.padding(20.dp))
    Row(
        Modifier.padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Each tab takes an equal share of the row through weight(1f). The selected tab is filled
        // white, and the others are only outlined.
        for ((key, lab) in DAY_TABS) {
            val sel = day.value == key
            // The click handler is remembered per tab key, so a recomposition reuses the same
            // PlanScreenDayClick instance for that key.
            Box(
                Modifier
                    .weight(1f)
                    .then(
                        if (sel)
                            Modifier.background(Bw.white)
                        else
                            Modifier.border(1.dp, Bw.g3)
                    )
                    .clickable(onClick = remember(key) { PlanScreenDayClick(key, day) })
                    .padding(horizontal = 0.dp, vertical = 10.dp),
                contentAlignment = Alignment.Center
            ) {
                // The label colour also follows selection: black on the white fill, grey
                // otherwise.
                Text(
                    lab, color = if (sel) Bw.black else Bw.g5,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 1.sp
                )
            }
        }
    }
    // Hints match only the literal keys "today" and "tomorrow", so any other tab key shows no
    // hint.
    if (day.value == "today") {
        Text(
            "Tu réorganises la journée en cours. Un bloc NN ne peut pas être retiré ni dégradé.",
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 10.dp),
            color = Bw.g4,
            fontSize = 12.sp,
            lineHeight = 19.sp
        )
    }
    if (day.value == "tomorrow") {
        Text(
            "Routine du soir : planifie demain (${Store.dateKey(1)}). À minuit, ce plan devient ta journée — il prime sur le plan type.",
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 10.dp),
            color = Bw.g4,
            fontSize = 12.sp,
            lineHeight = 19.sp
        )
        // The start-from-template button appears only while tomorrow's list is empty. It is gone
        // as soon as the list holds a block.
        if (blocks.value.isEmpty())
            Box(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp)
                    .border(1.dp, Bw.g3)
                    .clickable(onClick = remember(blocks, onChange) { PlanScreenSaveAction(onChange, blocks, day) })
                    .padding(horizontal = 0.dp, vertical = 12.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    "PARTIR DU PLAN TYPE DE DEMAIN",
                    color = Bw.g5,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 2.sp
                )
            }
    }
    // An 8dp gap separates this header from the next item in the list.
    Spacer(Modifier.height(8.dp))
}
