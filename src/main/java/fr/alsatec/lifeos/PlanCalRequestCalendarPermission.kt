/*
 * Returns a callback that asks for calendar read permission through the given launcher, whose
 * registered result handler receives the granted flag.
 */
package fr.alsatec.lifeos

import android.Manifest
import androidx.activity.compose.ManagedActivityResultLauncher

fun PlanCalRequestCalendarPermission(
    askCalendar: ManagedActivityResultLauncher<String, Boolean>,
): () -> Unit = { askCalendar.launch(Manifest.permission.READ_CALENDAR) }
