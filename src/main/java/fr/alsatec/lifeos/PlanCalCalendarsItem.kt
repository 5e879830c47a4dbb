/*
 * Draws the phone-calendar section of a lazy list in exactly one of four states, tested in order:
 * access not granted, no calendars on the phone, a summary while the picker is closed, and a
 * checklist while it is open. The caller owns all state. syncedCals decides which calendars count
 * as shown and which rows are checked, while calPickerOpen switches between summary and checklist.
 * Click handlers are PlanCal objects handed the state holders they act on.
 */
package fr.alsatec.lifeos

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun LazyItemScope.PlanCalCalendarsItem(
    phoneCals: List<CalSync.Cal>,
    calGranted: MutableState<Boolean>,
    askCalendar: ManagedActivityResultLauncher<String, Boolean>,
    calPickerOpen: MutableState<Boolean>,
    syncedCals: Set<String>,
    calVersion: MutableIntState,
) {
    Label("Calendriers du téléphone", Bw.white)
    Spacer(Modifier.height(6.dp))
    // Permission is checked first, so the phone list is not consulted until access is granted.
    if (!calGranted.value) {
        Text(
            "Google Agenda, Samsung, Outlook… LifeOS peut afficher leurs rendez-vous ici, en lecture seule.",
            color = Bw.g4,
            fontSize = 12.sp,
            lineHeight = 18.sp
        )
        Spacer(Modifier.height(10.dp))
        BwButton(
            "Autoriser l'accès aux calendriers",
            onClick = PlanCalRequestCalendarPermission(askCalendar)
        )
    } else if (phoneCals.isEmpty()) {
        Text("Aucun calendrier sur ce téléphone.", color = Bw.g4, fontSize = 12.sp)
    } else if (!calPickerOpen.value) {
        // Only phone calendars whose id is in syncedCals are counted; extra ids in the set add
        // nothing.
        val count = phoneCals.count { syncedCals.contains(it.id) }
        // With count 1 this gives "1 calendrier affiché dans le PLAN." and with count 3 it gives
        // "3 calendriers affichés dans le PLAN.".
        Text(
            if (count == 0) "Aucun calendrier externe affiché pour l'instant." else "$count calendrier" + (if (count > 1) "s" else "") + " affiché" + (if (count <= 1) "" else "s") + " dans le PLAN.",
            color = Bw.g4,
            fontSize = 12.sp,
            lineHeight = 18.sp
        )
        Spacer(Modifier.height(10.dp))
        // outline is true once at least one calendar is shown.
        BwButton(
            "Ajouter des calendriers externes pour les voir ici (lecture seule)",
            outline = count > 0,
            onClick = remember { PlanCalOpenPicker(calPickerOpen) }
        )
    } else {
        Text(
            "Coche ceux dont les rendez-vous doivent apparaître ci-dessus.",
            color = Bw.g4,
            fontSize = 12.sp,
            lineHeight = 18.sp
        )
        Spacer(Modifier.height(8.dp))
        for (cal in phoneCals) {
            val on = syncedCals.contains(cal.id)
            // Keyed on cal and on, so the handler is rebuilt when a row's checked state changes
            // instead of keeping the old value.
            Row(
                Modifier.fillMaxWidth().clickable(onClick = remember(
                    cal,
                    on
                ) { PlanCalToggleCalendar(cal, on, calVersion) }).padding(vertical = 7.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    if (on) "■" else "□",
                    color = if (on) Bw.white else Bw.g4,
                    fontSize = 14.sp,
                    modifier = Modifier.width(26.dp)
                )
                Column(Modifier.weight(1f)) {
                    Text(cal.name, color = Bw.white, fontSize = 13.sp)
                    // The account line is skipped when blank or equal to the name, so the name is
                    // not repeated.
                    if (cal.account.isNotBlank() && cal.account != cal.name) {
                        Text(cal.account, color = Bw.g4, fontSize = 10.sp)
                    }
                }
            }
        }
        Spacer(Modifier.height(12.dp))
        BwButton(
            "Confirmer",
            onClick = remember { PlanCalClosePicker(calPickerOpen) }
        )
    }
    // Added after every branch, ending the section with the same gap.
    Spacer(Modifier.height(40.dp))
}
