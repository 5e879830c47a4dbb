package fr.alsatec.lifeos

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
    val launcherContent: @Composable () -> Unit = {
        LauncherScreen()
    }

    /**
     * An 18 dp gap used as a lazy-list item; todayGap draws the same gap on its own, so
     * changing one spacing leaves the other unchanged.
     */
    @JvmField
    val clockGap: @Composable () -> Unit = {
        Spacer(Modifier.height(18.dp))
    }

    /**
     * Section header for upcoming items, given 4 dp of bottom padding to separate it from the rows
     * below.
     */
    @JvmField
    val upcomingHeader: @Composable () -> Unit = {
        Label("À venir", modifier = Modifier.padding(bottom = 4.dp))
    }

    @JvmField
    val todayGap: @Composable () -> Unit = {
        Spacer(Modifier.height(18.dp))
    }

    /**
     * Hint shown as a list item when nothing is pinned, telling the user that a long press on an
     * app in APPS pins it here.
     */
    @JvmField
    val noPinnedHint: @Composable () -> Unit = {
        Text("APPS → appui long sur une app pour l'épingler ici.",
            color = Bw.g4, fontSize = 13.sp, lineHeight = 21.sp)
    }

    /**
     * Placeholder text for the app search field, using the same 10 sp size and 2 sp spacing as the
     * other field labels.
     */
    @JvmField
    val appSearchPlaceholder: @Composable () -> Unit = {
        Text("CHERCHER UNE APP", fontSize = 10.sp, letterSpacing = 2.sp)
    }

    @JvmField
    val widgetSearchPlaceholder: @Composable () -> Unit = {
        Text("CHERCHER", fontSize = 10.sp, letterSpacing = 2.sp)
    }

    @JvmField
    val newFolderPlaceholder: @Composable () -> Unit = {
        Text("NOUVEAU DOSSIER", fontSize = 10.sp, letterSpacing = 2.sp)
    }
}
