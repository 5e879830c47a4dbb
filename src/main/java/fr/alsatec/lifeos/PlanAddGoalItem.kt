/*
 * Renders the "+ OBJECTIF" row of a lazy list. Its click handler comes from PlanScreenAddGoal,
 * built from the shared goals state and the onChange callback.
 */
package fr.alsatec.lifeos

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// L'item "+ Objectif" de la liste
internal class PlanAddGoalItem(private val onChange: () -> Unit, private val goals: MutableState<List<Goal>>) {
    /**
     * Declared as an extension on LazyItemScope, so it is called from inside a lazy list item
     * block.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        // The handler is rebuilt only when onChange changes, so recompositions reuse the same
        // instance.
        val onClick = remember(onChange) { PlanScreenAddGoal(goals, onChange) }
        // The outer padding sets the margin outside the border. The inner 12dp vertical padding
        // sits within the clickable, bordered area.
        Box(modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 10.dp).border(1.dp, Bw.g3).clickable(onClick = onClick).padding(vertical = 12.dp), contentAlignment = Alignment.Center) { Text("+ OBJECTIF", color = Bw.g5, fontSize = 10.sp, fontWeight = FontWeight.Bold, letterSpacing = 3.sp) }
        // Leaves 30dp of empty space below the button.
        Spacer(Modifier.height(30.dp))
    }
}
