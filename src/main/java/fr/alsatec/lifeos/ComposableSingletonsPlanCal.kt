package fr.alsatec.lifeos

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

// Shared composable lambdas of the calendar planner, created once and reused.
object ComposableSingletonsPlanCal {

    /**
     * Labels for the time and event fields of the calendar planner, at 9 sp with 2 sp letter
     * spacing.
     */
    @JvmField
    val timeLabel: @Composable () -> Unit = {
        Text("HEURE", fontSize = 9.sp, letterSpacing = 2.sp)
    }

    @JvmField
    val eventLabel: @Composable () -> Unit = {
        Text("ÉVÉNEMENT", fontSize = 9.sp, letterSpacing = 2.sp)
    }
}
