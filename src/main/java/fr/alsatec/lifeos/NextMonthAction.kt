/*
 * Advances the month by one on a copy, so the state receives a new Calendar.
 */
package fr.alsatec.lifeos

import androidx.compose.runtime.MutableState
import java.util.Calendar

class NextMonthAction(private val monthCal: MutableState<Calendar>) : () -> Unit {
    override fun invoke() {
        val c = monthCal.value.clone() as Calendar
        c.add(Calendar.MONTH, 1)
        monthCal.value = c
    }
}
