package fr.alsatec.lifeos

import androidx.compose.runtime.Composable

// ── NOTES : la grille, l'éditeur, l'archive et la corbeille ──
@Composable
fun NotesSection() {}
