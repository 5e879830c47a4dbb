package fr.alsatec.lifeos

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

// ── COMPTE : connexion, synchronisation, suppression du compte ──
@Composable
fun AccountSection(section: MutableState<String?>) {}
