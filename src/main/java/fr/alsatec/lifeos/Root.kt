/*
 * Root shows a horizontally scrollable bar of section labels, and below it the chosen section,
 * whose key survives recreation through rememberSaveable. NowSection keeps a version counter:
 * ON_RESUME and its own onChange increment it, and the remember(v) calls reread today's blocks and
 * checks from Store only when it changes. A Date that ticks every 15 s makes the section
 * recompose, so the current block is recomputed without rereading Store. The PLAN helpers below
 * all follow the same order: set the Compose state, write Store, then call onChange.
 */
package fr.alsatec.lifeos

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.delay

// ── L'application : une barre de sections, puis la section choisie ──
// section : null = MAINTENANT, "plan", "notes", "why", "account".
private val SECTIONS = listOf(null to "Maintenant", "plan" to "Plan", "notes" to "Notes", "why" to "Pourquoi", "account" to "Compte")

@Composable
fun Root() {
    // The null key is MAINTENANT, so the app opens on NowSection.
    val section = rememberSaveable { mutableStateOf<String?>(null) }
    Column(Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 12.dp, vertical = 10.dp)) {
            for ((key, name) in SECTIONS)
                // The chosen label is drawn in Bw.white and the others in Bw.g4; clickable comes
                // before padding, so the padding is part of the touch area.
                Label(name, if (section.value == key) Bw.white else Bw.g4, Modifier.clickable { section.value = key }.padding(6.dp))
        }
        Divider()
        when (section.value) {
            null -> NowSection()
            "plan" -> PlanSection()
            "notes" -> NotesSection()
            "why" -> WhySection()
            "account" -> AccountSection(section)
        }
    }
}

// ── MAINTENANT : le bloc en cours, le focus, les blocs du jour à cocher ──
@Composable
fun NowSection() {
    val ctx = LocalContext.current
    // Any increment invalidates the remember(v) calls below, and Store is read again.
    val version = remember { mutableIntStateOf(0) }
    var askPerms by remember { mutableStateOf(false) }
    // Relu à chaque retour au premier plan (le launcher a pu changer le plan) ; l'heure avance toutes les 15 s.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { version.intValue++ }
    val now = remember { mutableStateOf(Date()) }
    // The loop runs only while NowSection is in composition and is cancelled when it leaves.
    LaunchedEffect(Unit) { while (true) { delay(15_000); now.value = Date() } }
    val v = version.intValue
    // This is keyed on v, so the 15-s tick does not reread Store; only a version change does.
    val blocks = remember(v) { Store.dayBlocks(0) }
    val checks = remember(v) { Store.checks() }
    // This runs on each recomposition from the ticked Date; for example, at 09:30 a block
    // "09h00–10h00" gives mode "now" with that block's index.
    val cur = Schedule.current(blocks, Calendar.getInstance().apply { time = now.value })
    // The version is incremented before the push, so the section rereads what was just written.
    val onChange = remember { { version.intValue++; pushAsync(ctx) } }
    LazyColumn(Modifier.fillMaxSize()) {
        item { with(NowItemContent(blocks, cur, ctx, { askPerms = true }, checks)) { invoke() } }
        items(blocks.size) { i -> NowScreenItemContent(blocks, checks, cur, onChange)(this, i) }
        item { Spacer(Modifier.height(40.dp)) }
    }
    // Le focus a besoin de l'accès à l'usage et de l'affichage par-dessus les autres apps.
    if (askPerms) Dialog(onDismissRequest = { askPerms = false }) {
        Column(Modifier.background(Bw.black).border(1.dp, Bw.g3).padding(20.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Label("Permissions du focus", Bw.white)
            Text("Le focus surveille l'app au premier plan et s'affiche par-dessus. Autorise les deux, puis reviens.",
                color = Bw.g4, fontSize = 12.sp, lineHeight = 18.sp)
            // Each button is enabled only while its permission is missing; the ON_RESUME increment
            // recomposes the section, and both checks run again after a return from settings.
            BwButton("Accès à l'usage", Modifier.fillMaxWidth(), enabled = !hasUsageAccess(ctx)) {
                ctx.startActivity(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS))
            }
            BwButton("Affichage par-dessus", Modifier.fillMaxWidth(), enabled = !canOverlay(ctx)) {
                // The "package:" URI opens the overlay settings page of this app only.
                ctx.startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + ctx.packageName)))
            }
            BwButton("Fermer", ghost = true) { askPerms = false }
        }
    }
}

// ── Aides du PLAN, sorties des écrans ──
fun planScreenBlocks(blocks: MutableState<List<Block>>): List<Block> = blocks.value

fun planScreenGoals(goals: MutableState<List<Goal>>): List<Goal> = goals.value

// La clé de Store d'un onglet du PLAN : une date pour aujourd'hui et demain, sinon le plan type.
fun dayKeyOf(tab: String): String = when (tab) {
    "today" -> Store.dateKey(0)
    "tomorrow" -> Store.dateKey(1)
    else -> tab
}

/**
 * The tab key is a date for "today" and "tomorrow", so saving there writes a dated plan. Even an
 * empty list is stored, and from then on it outranks the day's type plan in Store.dayBlocks.
 */
fun saveBlocks(onChange: () -> Unit, blocks: MutableState<List<Block>>, day: MutableState<String>, updated: List<Block>) {
    blocks.value = updated
    Store.saveBlocks(dayKeyOf(day.value), updated)
    onChange()
}

/**
 * The goals are written under the "goals" key through Store.savePlan.
 */
fun savePlanScreenGoals(onChange: () -> Unit, goals: MutableState<List<Goal>>, updated: List<Goal>) {
    goals.value = updated
    Store.savePlan(updated)
    onChange()
}

/**
 * Increments the caller's counter before calling onChange, so remember(version) readers reload
 * first.
 */
fun bump(onChange: () -> Unit, version: MutableIntState) {
    version.intValue++
    onChange()
}

// Vide le formulaire d'événement et quitte l'édition.
fun resetForm(
    newTime: MutableState<String>, newName: MutableState<String>, newNn: MutableState<Boolean>, newRec: MutableState<String>,
    newRi: MutableIntState, newRd: MutableState<Set<Int>>, editingEvent: MutableState<Long?>,
) {
    // These are the defaults: recurrence "none", interval 1, no weekdays, and a null editingEvent,
    // which leaves edit mode.
    newTime.value = ""; newName.value = ""; newNn.value = false; newRec.value = "none"
    newRi.intValue = 1; newRd.value = emptySet(); editingEvent.value = null
}
