package fr.alsatec.lifeos

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Shared composable lambdas of the launcher screens, created once and reused.
object ComposableSingletonsLauncherActivity {

    /**
     * Root content of the launcher, calling LauncherScreen with no arguments, so one shared
     * instance serves every caller.
     */
    @JvmField
    val lambda1 = composableLambdaInstance(
        key = 1441434341,
        tracked = false,
        block = @Composable {
            LauncherScreen()
        }
    )

    /**
     * An 18 dp gap used as a lazy-list item; lambda4 draws the same gap under its own key, so
     * changing one spacing leaves the other unchanged.
     */
    @JvmField
    val lambda2 = composableLambdaInstance(
        key = 1727247388,
        tracked = false,
        block = @Composable {
            Spacer(Modifier.height(18.dp))
        }
    )

    /**
     * Section header for upcoming items, given 4 dp of bottom padding to separate it from the rows
     * below.
     */
    @JvmField
    val lambda3 = composableLambdaInstance(
        key = 1985742364,
        tracked = false,
        block = @Composable {
            Label("À venir", modifier = Modifier.padding(bottom = 4.dp))
        }
    )

    @JvmField
    val lambda4 = composableLambdaInstance(
        key = -1835696827,
        tracked = false,
        block = @Composable {
            Spacer(Modifier.height(18.dp))
        }
    )

    /**
     * Hint shown as a list item when nothing is pinned, telling the user that a long press on an
     * app in APPS pins it here.
     */
    @JvmField
    val lambda5 = composableLambdaInstance(
        key = -285725381,
        tracked = false,
        block = @Composable {
            Text("APPS → appui long sur une app pour l'épingler ici.",
                color = Bw.g4, fontSize = 13.sp, lineHeight = 21.sp)
        }
    )

    /**
     * Placeholder text for the app search field, using the same 10 sp size and 2 sp spacing as the
     * other field labels.
     */
    @JvmField
    val lambda6 = composableLambdaInstance(
        key = 1943611673,
        tracked = false,
        block = @Composable {
            Text("CHERCHER UNE APP", fontSize = 10.sp, letterSpacing = 2.sp)
        }
    )

    @JvmField
    val lambda7 = composableLambdaInstance(
        key = -660121741,
        tracked = false,
        block = @Composable {
            Text("CHERCHER", fontSize = 10.sp, letterSpacing = 2.sp)
        }
    )

    @JvmField
    val lambda8 = composableLambdaInstance(
        key = 921626380,
        tracked = false,
        block = @Composable {
            Text("NOUVEAU DOSSIER", fontSize = 10.sp, letterSpacing = 2.sp)
        }
    )
}
