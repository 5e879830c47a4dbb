package fr.alsatec.lifeos

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext

// ── PLAN : l'agenda, puis les blocs de l'onglet choisi et les quotas de la semaine ──
@Composable
fun PlanSection() {
    val ctx = LocalContext.current
    val onChange = remember { { pushAsync(ctx) } }
    val agenda = rememberAgenda(onChange)
    LazyColumn(Modifier.fillMaxSize()) {
        agendaItems(agenda)
    }
}
