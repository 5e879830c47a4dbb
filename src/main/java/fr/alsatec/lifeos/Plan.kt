package fr.alsatec.lifeos

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

// ── PLAN : l'agenda, puis les blocs de l'onglet choisi et les quotas de la semaine ──
@Composable
fun PlanSection() {
    val ctx = LocalContext.current
    // Remembered once, so the same callback is handed to every child and nothing rebuilds it on
    // recomposition.
    val onChange = remember { { pushAsync(ctx) } }
    val agenda = rememberAgenda(onChange)
    // L'onglet choisi ("today", "tomorrow" ou un plan type "lundi"…), ses blocs, les quotas.
    val day = rememberSaveable { mutableStateOf("today") }
    // Keyed on the tab, so switching tabs reloads that tab's blocks from Store. Blocks held only
    // in this state are replaced.
    val blocks = remember(day.value) { mutableStateOf(tabBlocks(day.value)) }
    // Read from Store only once for this section; after that, edits go through the goals state.
    val goals = remember { mutableStateOf(Store.goals()) }
    // Les champs d'un bloc changent la liste, puis on l'enregistre pour le jour de l'onglet.
    val saveTab = remember(blocks) { { saveBlocks(onChange, blocks, day, blocks.value) } }
    LazyColumn(Modifier.fillMaxSize()) {
        agendaItems(agenda)
        // ── BLOCS : les onglets, les colonnes, les blocs du jour, + BLOC ──
        item { PlanItemContent(blocks, onChange, day) }
        val list = blocks.value
        if (list.isNotEmpty()) item {
            Headers(Modifier.padding(horizontal = 30.dp), 140.dp to ComposableSingletonsMainActivity.hoursHeader,
                null to ComposableSingletonsMainActivity.blockHeader, 80.dp to ComposableSingletonsMainActivity.hatHeader)
        }
        // The index is part of the key, so keys stay unique even if two blocks share an id. Moving
        // a block changes its key.
        items(list.size, key = PlanScreenItemKey({ i, b -> "bloc:$i:" + (b as Block).id }, list),
            contentType = PlanScreenItemContentType(list)) { i ->
            PlanScreenItemContent(list, blocks, saveTab, day)(this, i)
        }
        item { with(PlanScreenAddButton(blocks, onChange, day)) { invoke() } }
        // ── QUOTAS DE LA SEMAINE : objectif, quota, unité ──
        item { ComposableSingletonsMainActivity.quotasTitle() }
        val gl = goals.value
        if (gl.isNotEmpty()) item {
            Headers(Modifier.padding(start = 20.dp, end = 62.dp), null to ComposableSingletonsMainActivity.goalHeader,
                80.dp to ComposableSingletonsMainActivity.quotaHeader, 90.dp to ComposableSingletonsMainActivity.unitHeader)
        }
        // Quota keys are the position only, so rows keep their state by index and not by goal.
        items(gl.size, key = PlanItemKey({ i, _ -> "quota:$i" }, gl), contentType = PlanItemContentType(gl)) { i ->
            PlanScreenItem(gl, onChange, goals)(this, i)
        }
        item { with(PlanAddGoalItem(onChange, goals)) { invoke() } }
    }
}

// Les blocs d'un onglet : aujourd'hui = le plan du jour (daté, sinon le plan type) ;
// demain = son seul plan daté, vide tant qu'il n'est pas fait ; sinon le plan type.
fun tabBlocks(tab: String): List<Block> = when (tab) {
    "today" -> Store.dayBlocks(0)
    "tomorrow" -> Store.blocks(Store.dateKey(1))
    else -> Store.blocks(tab)
}

// Une ligne d'en-têtes de colonnes, en gris ; largeur null = la place qui reste.
@Composable
private fun Headers(modifier: Modifier, vararg cols: Pair<Dp?, @Composable () -> Unit>) {
    CompositionLocalProvider(LocalContentColor provides Bw.g4) {
        Row(modifier, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            for ((w, header) in cols)
                // A null width takes weight 1f, which shares what the fixed-width columns leave in
                // the row.
                Box(if (w == null) Modifier.weight(1f) else Modifier.width(w)) { header() }
        }
    }
}
