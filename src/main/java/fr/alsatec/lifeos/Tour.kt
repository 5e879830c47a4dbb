package fr.alsatec.lifeos

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState

// ── La visite du premier lancement, par-dessus l'accueil du lanceur ──
@Composable
fun TourOverlay(tour: TourState, dataVersion: MutableIntState) {}
