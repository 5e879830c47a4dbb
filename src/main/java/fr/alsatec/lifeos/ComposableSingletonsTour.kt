package fr.alsatec.lifeos

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.unit.sp

// Shared composable lambdas of the tour screen, created once and reused.
object ComposableSingletonsTour {

    /**
     * Column headers of the tour screen. The text HEURE repeats the planner header but is a
     * separate instance with its own key.
     */
    @JvmField
    val lambda1 = composableLambdaInstance(
        key = -1161762584,
        tracked = false,
        block = @Composable {
            Text("HEURE", fontSize = 9.sp, letterSpacing = 2.sp)
        }
    )

    @JvmField
    val lambda2 = composableLambdaInstance(
        key = -1396300641,
        tracked = false,
        block = @Composable {
            Text("CE QUE TU FAIS", fontSize = 9.sp, letterSpacing = 2.sp)
        }
    )
}
