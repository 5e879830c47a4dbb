package fr.alsatec.lifeos

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Shared composable lambdas of the blocker screen, created once and reused.
object ComposableSingletonsBlockerActivity {

    /**
     * Empty-state row for a lazy list, drawn when there is no content; it takes no item scope, so
     * the one instance serves every caller.
     */
    @JvmField
    val emptyWhys: @Composable () -> Unit = {
        Text("Aucun contenu. Retourne au travail,\npuis remplis ton POURQUOI ce soir.",
            modifier = Modifier.fillMaxWidth().padding(34.dp), color = Bw.g4,
            fontSize = 13.sp, textAlign = TextAlign.Center, lineHeight = 22.sp)
    }
}
