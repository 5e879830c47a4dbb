package fr.alsatec.lifeos

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

// ── L'agenda du PLAN : le mois, le jour choisi, ses événements et le formulaire ──
class Agenda(val onChange: () -> Unit)

@Composable
fun rememberAgenda(onChange: () -> Unit): Agenda = remember { Agenda(onChange) }

fun LazyListScope.agendaItems(a: Agenda) {}
