package fr.alsatec.lifeos

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

// Shared composable lambdas of the tour screen, created once and reused.
object ComposableSingletonsTour {

    /**
     * Field labels of the tour screen. The text HEURE repeats the planner's label but is a
     * separate instance.
     */
    @JvmField
    val timeLabel: @Composable () -> Unit = {
        Text("HEURE", fontSize = 9.sp, letterSpacing = 2.sp)
    }

    @JvmField
    val whatLabel: @Composable () -> Unit = {
        Text("CE QUE TU FAIS", fontSize = 9.sp, letterSpacing = 2.sp)
    }
}
