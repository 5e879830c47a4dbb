/*
 * Returns a callback that closes the calendar picker by setting its shared flag to false.
 */
package fr.alsatec.lifeos

import androidx.compose.runtime.MutableState

fun PlanCalClosePicker(
    calPickerOpen: MutableState<Boolean>,
): () -> Unit = { calPickerOpen.value = false }
