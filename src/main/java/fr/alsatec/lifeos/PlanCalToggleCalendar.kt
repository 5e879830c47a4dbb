/*
 * Returns a callback that toggles calendar c in Store and increments calVersion; on is the state
 * before the click, so true flashes the hidden message.
 */
package fr.alsatec.lifeos

import androidx.compose.runtime.MutableIntState

fun PlanCalToggleCalendar(
    c: CalSync.Cal,
    on: Boolean,
    calVersion: MutableIntState,
): () -> Unit = {
    Store.toggleCalendar(c.id)
    Flash.show(if (on) "${c.name} masqué" else "${c.name} affiché")
    calVersion.intValue++
}
