package fr.alsatec.lifeos

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.launch
import org.json.JSONObject

// ── L'agenda du PLAN : le mois, le jour choisi, ses événements et le formulaire ──
class Agenda(
    val onChange: () -> Unit,
    val ctx: Context,
    val askCalendar: ManagedActivityResultLauncher<String, Boolean>,
    val calGranted: MutableState<Boolean>,
    val bringForm: BringIntoViewRequester,
    val liftOnFocus: Modifier,
) {
    // Le mois affiché, calé sur le 1er (la grille part de là).
    val monthCal = mutableStateOf(Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1) })
    val selected = mutableStateOf(Store.dateKey(0))

    // Le formulaire : ajout sur le jour choisi, ou édition de editingEvent.
    val newTime = mutableStateOf("")
    val newName = mutableStateOf("")
    val newNn = mutableStateOf(false)
    /**
     * Recurrence defaults: "none", interval 1, no weekdays. newRd is saved as a sorted comma list.
     */
    val newRec = mutableStateOf("none")
    val newRi = mutableIntStateOf(1)
    val newRd = mutableStateOf(emptySet<Int>())
    val editingEvent = mutableStateOf<Long?>(null)

    // (id, "edit" | "delete") : la portée à demander pour un événement récurrent.
    val scopeAsk = mutableStateOf<Pair<Long, String>?>(null)
    /**
     * Read by agendaItems, so bumping it after a Store write rebuilds the list.
     */
    val version = mutableIntStateOf(0)

    // Calendriers du téléphone : le choix ouvert, et un compteur relu après chaque bascule.
    val calPickerOpen = mutableStateOf(false)
    val calVersion = mutableIntStateOf(0)
}

/**
 * linkedMapOf keeps this order for the choices. The keys are the recurrence values that get
 * stored.
 */
private val REC_LABELS = linkedMapOf("none" to "UNE FOIS", "daily" to "CHAQUE JOUR", "weekly" to "CHAQUE SEMAINE", "monthly" to "CHAQUE MOIS")

private val PAD = Modifier.padding(horizontal = 20.dp)

@Composable
fun rememberAgenda(onChange: () -> Unit): Agenda {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val calGranted = remember { mutableStateOf(CalSync.granted(ctx)) }
    val askCalendar = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { calGranted.value = it }
    val bringForm = remember { BringIntoViewRequester() }
    // Un champ qui prend le focus remonte le formulaire au-dessus du clavier.
    val lift = remember { Modifier.onFocusEvent { if (it.isFocused) scope.launch { liftOnFocus(bringForm) } } }
    // Remembered with no keys: onChange and ctx are captured at first composition, and later
    // values are ignored.
    val a = remember { Agenda(onChange, ctx, askCalendar, calGranted, bringForm, lift) }
    // La question de portée s'ouvre par-dessus la liste, où qu'on y soit.
    val ask = a.scopeAsk.value
    // If the event no longer exists, find returns null and no dialog opens.
    if (ask != null) Store.events().find { it.optLong("id") == ask.first }?.let { ScopePrompt(a, it, ask.second) }
    return a
}

// Le lendemain d'une clé "yyyy-MM-dd".
private fun nextKey(key: String): String = keyOf(Calendar.getInstance().apply {
    // Parsed in the default time zone, and a malformed key throws. Adding a day rolls over month
    // and year, so the last day of December gives the first of January.
    time = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(key)!!; add(Calendar.DAY_OF_YEAR, 1)
})

fun LazyListScope.agendaItems(a: Agenda) {
    // Relus ici : un changement de version, de mois, de jour ou de calendriers refait la liste.
    a.version.intValue
    a.calVersion.intValue
    val events = Store.events()
    val shown = Store.calendars()
    val granted = a.calGranted.value
    val phoneCals = if (granted) CalSync.calendars(a.ctx) else emptyList()
    val from = keyOf(a.monthCal.value)
    // The first day of the next month, used as the exclusive end.
    val to = keyOf((a.monthCal.value.clone() as Calendar).apply { add(Calendar.MONTH, 1) })
    val monthExt = CalSync.events(a.ctx, shown, from, to)
    val day = a.selected.value
    // Zero-padded "yyyy-MM-dd" keys sort as text in date order. A day outside the shown month gets
    // its own one-day query.
    val dayExt = if (day >= from && day < to) monthExt.filter { it.day == day } else CalSync.events(a.ctx, shown, day, nextKey(day))
    // Les lignes du jour : les siens puis ceux du téléphone, rangés par heure (journée entière en tête).
    val rows = (events.filter { Schedule.eventOccursOn(it, day) }.map { DayRow(it, null) } + dayExt.map { DayRow(null, it) })
        .sortedBy { r -> if (r.ext?.allDay == true) -1 else Schedule.span(r.own?.optString("t") ?: r.ext!!.time)?.first ?: -1 }

    item {
        Column(PAD) {
            with(PlanCalScreenItem(a.monthCal, Store.dateKey(0), events, monthExt.map { it.day }.toSet(), a.selected,
                a.newTime, a.newName, a.newNn, a.newRec, a.newRi, a.newRd, a.editingEvent)) { invoke() }
        }
    }
    item { Column(PAD) { DayEventsHeader(a.selected)(this@item) } }
    items(rows.size) { i ->
        Column(PAD) {
            PlanCalItem(rows, a.editingEvent, a.newTime, a.newName, a.newNn, a.newRec, a.newRi, a.newRd,
                a.scopeAsk, a.onChange, a.version)(this@items, i)
        }
    }
    item {
        Column(PAD) {
            with(PlanCalItemContent(a.bringForm, a.liftOnFocus, a.newTime, a.newName, REC_LABELS, a.newNn, a.newRec, a.newRi,
                a.newRd, a.editingEvent, a.selected, events, a.onChange, a.version, a.scopeAsk)) { invoke() }
        }
    }
    item {
        Column(PAD) { PlanCalCalendarsItem(phoneCals, a.calGranted, a.askCalendar, a.calPickerOpen, shown, a.calVersion) }
    }
}

// ── PORTÉE : modifier ou supprimer ce jour seulement, ou toute la série ──
@Composable
private fun ScopePrompt(a: Agenda, e: JSONObject, what: String) = Dialog(onDismissRequest = { a.scopeAsk.value = null }) {
    // Read once here, so "this day only" applies to the day selected when the dialog opened.
    val day = a.selected.value
    Column(Modifier.fillMaxWidth().background(Bw.black).border(1.dp, Bw.white).padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Label(if (what == "edit") "Modifier un événement récurrent" else "Supprimer un événement récurrent", Bw.white)
        Text(e.optString("n").uppercase(), color = Bw.g5, fontSize = 13.sp)
        BwButton("Ce ${frDate(day)} seulement", Modifier.fillMaxWidth()) { applyScope(a, e, what, day) }
        BwButton("Toute la série", Modifier.fillMaxWidth(), outline = true) { applyScope(a, e, what, null) }
        BwButton("Annuler", ghost = true) { a.scopeAsk.value = null }
    }
}

// only = la date seule (elle va dans "ex" de la série), null = toute la série.
private fun applyScope(a: Agenda, e: JSONObject, what: String, only: String?) {
    val id = e.optLong("id")
    val t = a.newTime.value.trim()
    val n = a.newName.value.trim()
    when {
        // la date quitte la série ; modifiée, elle revient seule avec les valeurs du formulaire
        only != null -> {
            // For a delete, skipping the date is all there is to do. For an edit, the date comes
            // back as a one-off ("none", interval 1, no weekdays) with the form values.
            Store.skipEvent(id, only)
            if (what == "edit") Store.addEvent(only, t, n, a.newNn.value, "none", 1, "")
        }
        // la série garde sa date de départ
        what == "edit" -> Store.updateEvent(id, e.optString("d"), t, n, a.newNn.value, a.newRec.value, a.newRi.intValue,
            a.newRd.value.sorted().joinToString(","))
        else -> Store.removeEvent(id)
    }
    Flash.show(if (what == "edit") "Événement modifié" else "Événement supprimé")
    a.scopeAsk.value = null
    // Only an edit resets the form; a delete leaves it as is.
    if (what == "edit") resetForm(a.newTime, a.newName, a.newNn, a.newRec, a.newRi, a.newRd, a.editingEvent)
    // Last, so the list rereads Store after the writes.
    bump(a.onChange, a.version)
}
