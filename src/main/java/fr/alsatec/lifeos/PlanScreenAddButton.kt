/*
 * Draws a full-width bordered "+ BLOC" row for a lazy list. On click it runs a PlanScreenAddBlock
 * built from the same blocks, onChange and day states, so the button itself holds no editing
 * logic.
 */
package fr.alsatec.lifeos

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class PlanScreenAddButton(
    private val blocks: MutableState<List<Block>>,
    private val onChange: () -> Unit,
    private val day: MutableState<String>,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // Modifier order matters here: the first padding sits outside the border as spacing, while
        // the padding after clickable lies inside both the border and the touch area, so the
        // tappable region is the text plus 12 dp above and below.
        Box(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 10.dp)
                .border(1.dp, Bw.g3)
                .clickable(onClick = PlanScreenAddBlock(blocks, onChange, day))
                .padding(vertical = 12.dp),
            contentAlignment = Alignment.Center
        ) {
            Text("+ BLOC", color = Bw.g5, fontSize = 10.sp, fontWeight = FontWeight.Bold, letterSpacing = 3.sp)
        }
    }
}
