package fr.alsatec.lifeos

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

// ── Le sélecteur de widgets du lanceur : les apps, puis leurs widgets ──
@Composable
fun WidgetPicker(showAnkiPicker: MutableState<Boolean>) {}
