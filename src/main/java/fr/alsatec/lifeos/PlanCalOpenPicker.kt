/*
 * Returns a callback that opens the calendar picker by setting its shared flag to true.
 */
package fr.alsatec.lifeos

import androidx.compose.runtime.MutableState

fun PlanCalOpenPicker(
    calPickerOpen: MutableState<Boolean>,
): () -> Unit = { calPickerOpen.value = true }
