package fr.alsatec.lifeos

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.unit.sp

// Shared composable lambdas of the calendar planner, created once and reused.
object ComposableSingletonsPlanCal {

    /**
     * Column headers for the time and event fields of the calendar planner, at 9 sp with 2 sp
     * letter spacing.
     */
    @JvmField
    val lambda1 = composableLambdaInstance(
        key = 1522696634,
        tracked = false,
        block = @Composable {
            Text("HEURE", fontSize = 9.sp, letterSpacing = 2.sp)
        }
    )

    @JvmField
    val lambda2 = composableLambdaInstance(
        key = -1031918621,
        tracked = false,
        block = @Composable {
            Text("ÉVÉNEMENT", fontSize = 9.sp, letterSpacing = 2.sp)
        }
    )
}
