package fr.alsatec.lifeos

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Shared composable lambdas of the main screens, created once and reused.
object ComposableSingletonsMainActivity {

    /**
     * Root content of the main screen; Root takes no arguments, so every caller shares this
     * instance.
     */
    @JvmField
    val lambda1 = composableLambdaInstance(
        key = -963026555,
        tracked = false,
        block = @Composable {
            Root()
        }
    )

    /**
     * The column headers HEURES, BLOC and CASQUETTE share 9 sp text with 2 sp letter spacing, so
     * changing one header's style means changing all three to keep them aligned.
     */
    @JvmField
    val lambda2 = composableLambdaInstance(
        key = 366775745,
        tracked = false,
        block = @Composable {
            Text("HEURES", fontSize = 9.sp, letterSpacing = 2.sp)
        }
    )

    @JvmField
    val lambda3 = composableLambdaInstance(
        key = 1093833258,
        tracked = false,
        block = @Composable {
            Text("BLOC", fontSize = 9.sp, letterSpacing = 2.sp)
        }
    )

    @JvmField
    val lambda4 = composableLambdaInstance(
        key = -2063926550,
        tracked = false,
        block = @Composable {
            Text("CASQUETTE", fontSize = 9.sp, letterSpacing = 2.sp)
        }
    )

    /**
     * A single lazy item that draws a 10 dp gap, a divider and the weekly quota title, so these
     * three always appear together and in this order.
     */
    @JvmField
    val lambda5 = composableLambdaInstance(
        key = -1371374074,
        tracked = false,
        block = @Composable {
            Spacer(Modifier.height(10.dp))
            Divider()
            Label("Quotas de la semaine", modifier = Modifier.padding(20.dp))
        }
    )

    /**
     * Headers for the OBJECTIF, QUOTA and UNITÉ columns of the quota table, all at 9 sp with 2 sp
     * letter spacing.
     */
    @JvmField
    val lambda6 = composableLambdaInstance(
        key = 503657234,
        tracked = false,
        block = @Composable {
            Text("OBJECTIF", fontSize = 9.sp, letterSpacing = 2.sp)
        }
    )

    @JvmField
    val lambda7 = composableLambdaInstance(
        key = -744842935,
        tracked = false,
        block = @Composable {
            Text("QUOTA", fontSize = 9.sp, letterSpacing = 2.sp)
        }
    )

    @JvmField
    val lambda8 = composableLambdaInstance(
        key = 1744621066,
        tracked = false,
        block = @Composable {
            Text("UNITÉ", fontSize = 9.sp, letterSpacing = 2.sp)
        }
    )

    /**
     * Empty-state item for the reasons list, drawn when the list has no entries; it uses the same
     * padding, colour and line height as the blocker screen's empty message.
     */
    @JvmField
    val lambda9 = composableLambdaInstance(
        key = 2031416655,
        tracked = false,
        block = @Composable {
            Text("Vide. Ajoute ce qui te rappelle pourquoi tu te lèves à 6h15.\nTon futur toi en focus le verra.",
                modifier = Modifier.fillMaxWidth().padding(34.dp), color = Bw.g4,
                fontSize = 13.sp, textAlign = TextAlign.Center, lineHeight = 22.sp)
        }
    )

    /**
     * Labels for the EMAIL and MOT DE PASSE sign-in fields, at the 10 sp size used by other form
     * fields.
     */
    @JvmField
    val lambda10 = composableLambdaInstance(
        key = 1465415915,
        tracked = false,
        block = @Composable {
            Text("EMAIL", fontSize = 10.sp, letterSpacing = 2.sp)
        }
    )

    @JvmField
    val lambda11 = composableLambdaInstance(
        key = 369527266,
        tracked = false,
        block = @Composable {
            Text("MOT DE PASSE", fontSize = 10.sp, letterSpacing = 2.sp)
        }
    )
}
