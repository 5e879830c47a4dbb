package fr.alsatec.lifeos

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Shared composable lambdas of the notes screens, created once and reused.
object ComposableSingletonsNotes {

    /**
     * Header for the pinned group in the staggered grid. The start and top padding are both
     * 6 dp; together with the 2 dp bottom padding it aligns with the Autres header.
     */
    @JvmField
    val pinnedHeader: @Composable () -> Unit = {
        Label("Épinglées", modifier = Modifier.padding(start = 6.dp, top = 6.dp, bottom = 2.dp))
    }

    /**
     * Header for unpinned notes. The top padding is 10 dp rather than 6 dp to leave space after
     * the pinned group above it.
     */
    @JvmField
    val othersHeader: @Composable () -> Unit = {
        Label("Autres", modifier = Modifier.padding(start = 6.dp, top = 10.dp, bottom = 2.dp))
    }

    /**
     * Labels for the title and body fields of the note editor, at 10 sp with 2 sp letter spacing.
     */
    @JvmField
    val titleLabel: @Composable () -> Unit = {
        Text("TITRE", fontSize = 10.sp, letterSpacing = 2.sp)
    }

    @JvmField
    val noteLabel: @Composable () -> Unit = {
        Text("NOTE", fontSize = 10.sp, letterSpacing = 2.sp)
    }
}
