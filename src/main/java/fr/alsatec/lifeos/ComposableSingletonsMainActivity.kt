/*
 * Holds fixed Compose content for the main screens as fields, each a parameterless composable
 * lambda built once when the object loads and then reused by reference. Most entries draw one
 * uppercase Text with 2 sp letter spacing. None keeps state, so call order does not matter.
 */
package fr.alsatec.lifeos

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Shared composable lambdas of the main screens, created once and reused.
object ComposableSingletonsMainActivity {

    @JvmField
    val rootContent: @Composable () -> Unit = {
        Root()
    }

    @JvmField
    val hoursHeader: @Composable () -> Unit = {
        Text("HEURES", fontSize = 9.sp, letterSpacing = 2.sp)
    }

    @JvmField
    val blockHeader: @Composable () -> Unit = {
        Text("BLOC", fontSize = 9.sp, letterSpacing = 2.sp)
    }

    @JvmField
    val hatHeader: @Composable () -> Unit = {
        Text("CASQUETTE", fontSize = 9.sp, letterSpacing = 2.sp)
    }

    /**
     * Draws a 10 dp gap, a divider, then the padded label, in that order, so the divider sits
     * between earlier content and the quotas title.
     */
    @JvmField
    val quotasTitle: @Composable () -> Unit = {
        Spacer(Modifier.height(10.dp))
        Divider()
        Label("Quotas de la semaine", modifier = Modifier.padding(20.dp))
    }

    @JvmField
    val goalHeader: @Composable () -> Unit = {
        Text("OBJECTIF", fontSize = 9.sp, letterSpacing = 2.sp)
    }

    @JvmField
    val quotaHeader: @Composable () -> Unit = {
        Text("QUOTA", fontSize = 9.sp, letterSpacing = 2.sp)
    }

    @JvmField
    val unitHeader: @Composable () -> Unit = {
        Text("UNITÉ", fontSize = 9.sp, letterSpacing = 2.sp)
    }

    /**
     * Styled like the blocker screen's emptyWhys, but a separate field with its own text, so
     * changing one leaves the other unchanged.
     */
    @JvmField
    val emptyWhys: @Composable () -> Unit = {
        Text("Vide. Ajoute ce qui te rappelle pourquoi tu te lèves à 6h15.\nTon futur toi en focus le verra.",
            modifier = Modifier.fillMaxWidth().padding(34.dp), color = Bw.g4,
            fontSize = 13.sp, textAlign = TextAlign.Center, lineHeight = 22.sp)
    }

    /**
     * The email and password labels use 10 sp, one step above the 9 sp headers.
     */
    @JvmField
    val emailLabel: @Composable () -> Unit = {
        Text("EMAIL", fontSize = 10.sp, letterSpacing = 2.sp)
    }

    @JvmField
    val passwordLabel: @Composable () -> Unit = {
        Text("MOT DE PASSE", fontSize = 10.sp, letterSpacing = 2.sp)
    }
}
